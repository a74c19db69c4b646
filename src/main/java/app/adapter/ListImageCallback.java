package app.adapter;

import app.core.Color2;

/**
 * Callback para o carregamento de imagens das ofertas
 */
public class ListImageCallback implements d.l.a.e_2 {

    private final OfferListAdapter.OfferViewHolder holder;
    private final OfferListAdapter adapter;

    public ListImageCallback(OfferListAdapter adapter, OfferListAdapter.OfferViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void a() {
        holder.icon.setBackgroundColor(adapter.context.getResources().getColor(Color2.fundo_imagem));
    }

    @Override
    public void a(Exception e) {
        holder.icon.setBackgroundResource(android.R.color.transparent);
    }
}
