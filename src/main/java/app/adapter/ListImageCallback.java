/*
 * Picasso load callback for an offer row that sets the image view's background once loading ends:
 * the image-background color on success, transparent on failure.
 */
package app.adapter;

import app.core.ColorResourceIds;

/**
 * Callback para o carregamento de imagens das ofertas
 */
public class ListImageCallback implements com.squareup.picasso.Callback {

    private final OfferListAdapter.OfertaViewHolder holder;
    /**
     * Held only to reach the adapter's context when the success color is resolved.
     */
    private final OfferListAdapter adapter;

    public ListImageCallback(OfferListAdapter adapter, OfferListAdapter.OfertaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSuccess() {
        holder.imagem.setBackgroundColor(adapter.context.getResources().getColor(ColorResourceIds.fundo_imagem));
    }

    @Override
    public void onError(Exception e) {
        holder.imagem.setBackgroundResource(android.R.color.transparent);
    }
}
