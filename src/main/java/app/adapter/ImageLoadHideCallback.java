package app.adapter;

import android.view.View;

import d.l.a.e_2;

public class ImageLoadHideCallback implements e_2 {
    public final GalleryAdapter.GalleryCellHolder holder;

    public ImageLoadHideCallback(GalleryAdapter galleryAdapter, GalleryAdapter.GalleryCellHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void a(Exception e) {
        holder.progress.setVisibility(View.GONE);
    }
}
