/*
 * Backs an adapter view of photo paths, with item ids equal to positions. Each cell loads its
 * image from the ConexaoTask base URL plus the path. ImageLoadHideCallback hides the cell's
 * progress spinner once that load succeeds or fails.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.request.ConexaoTask;
import app.core.LayoutIds;
import app.core.ViewIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GalleryAdapter extends BaseListAdapter {
    public LayoutInflater inflater;
    public ArrayList<String> photoUrls;

    public GalleryAdapter(Context context, ArrayList<String> photos) {
        super(context);

        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.photoUrls = photos;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return photoUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GalleryCellHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (GalleryCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.galeria_fotos_oferta_celula, null);

            cellHolder = new GalleryCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        // A null or empty path skips loading and hides the spinner at once, since no callback
        // would ever run to hide it.
        String photoUrl = photoUrls.get(i);
        if (!TextUtils.isEmpty(photoUrl)) {
            // Stops any animation still running on a recycled photo view before the new load
            // starts.
            cellHolder.photo.clearAnimation();
            RequestCreator creator = Picasso.get().load(
                    Uri.parse(ConexaoTask.getBaseUrl() + photoUrl)
            );
            // The transparent placeholder replaces a recycled cell's previous photo as soon as
            // loading begins.
            creator.placeholder(android.R.color.transparent);
            creator.into(cellHolder.photo,
                    new ImageLoadHideCallback(this, cellHolder)
            );
        } else {
            cellHolder.progress.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holder tagged on each inflated cell, caching the photo view and its progress bar for reuse.
     */
    public class GalleryCellHolder {
        public ImageView photo;
        public ProgressBar progress;

        public GalleryCellHolder(View convertView) {
            photo = (ImageView) convertView.findViewById(ViewIds.oferta_galeria_foto);
            progress = (ProgressBar) convertView.findViewById(ViewIds.oferta_galeria_foto_progress);
        }
    }
}
