package app.adapter;

import app.core.Color2;

import d.l.a.e_2;

public class StoreLogoCallback implements e_2 {

    public final StoreListAdapter store;
    public final StoreListAdapter.StoreViewHolder holder;

    public StoreLogoCallback(StoreListAdapter store, StoreListAdapter.StoreViewHolder holder) {
        this.store = store;
        this.holder = holder;
    }

    @Override
    public void a() {
        holder.image.setBackgroundColor(this.store.context.getResources().getColor(Color2.fundo_imagem));
    }

    @Override
    public void a(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
