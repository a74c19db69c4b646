/*
 * Picasso callback that hides a gallery cell's progress bar when its image load ends, on success
 * and on error alike, so the spinner never stays visible after a finished load.
 */
package app.adapter;

import android.view.View;

import com.squareup.picasso.Callback;

public class ImageLoadHideCallback implements Callback {
    public final GalleryAdapter.GalleryCellHolder holder;

    public ImageLoadHideCallback(GalleryAdapter galleryAdapter, GalleryAdapter.GalleryCellHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progress.setVisibility(View.GONE);
    }
}
