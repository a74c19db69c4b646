package app.adapter;

import app.core.Color2;

import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {

    public final EventListAdapter.EventViewHolder holder;

    public ImageLoadCallback(EventListAdapter adapter, EventListAdapter.EventViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.image.setBackgroundResource(Color2.fundo_imagem);
    }

    @Override
    public void onError(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
