package app.adapter;

import app.core.Color2;

import d.l.a.e_2;

public class ImageLoadCallback implements e_2 {

    public final EventListAdapter.EventViewHolder holder;

    public ImageLoadCallback(EventListAdapter adapter, EventListAdapter.EventViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        holder.image.setBackgroundResource(Color2.fundo_imagem);
    }

    @Override
    public void a(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
