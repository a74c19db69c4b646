/*
 * Picasso callback for event rows: after a successful load it sets the holder's image background
 * to fundo_imagem, and after a failure it sets it to transparent; the adapter argument is accepted
 * but not stored.
 */
package app.adapter;

import app.core.ColorResourceIds;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {

    public final EventListAdapter.EventViewHolder holder;

    public ImageLoadCallback(EventListAdapter adapter, EventListAdapter.EventViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.image.setBackgroundResource(ColorResourceIds.fundo_imagem);
    }

    @Override
    public void onError(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
