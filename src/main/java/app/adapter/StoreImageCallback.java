/*
 * Picasso load callback for a store row that sets the thumbnail's background once loading ends:
 * the image-background color on success, transparent on failure.
 */
package app.adapter;

import app.core.ColorResourceIds;

/**
 * Callback para o carregamento de imagens das lojas.
 */
public class StoreImageCallback implements com.squareup.picasso.Callback {

    private final StoreListAdapter.StoreViewHolder holder;
    private final StoreListAdapter adapter;

    public StoreImageCallback(StoreListAdapter adapter2, StoreListAdapter.StoreViewHolder holder) {
        this.adapter = adapter2;
        this.holder = holder;
    }


    @Override
    public void onSuccess() {
        // The color is resolved against the adapter context's theme, so a theme-dependent color
        // resource takes the current theme's value.
        holder.thumb.setBackgroundColor(adapter.context.getResources().getColor(ColorResourceIds.fundo_imagem, adapter.context.getTheme()));
    }

    @Override
    public void onError(Exception e) {

        holder.thumb.setBackgroundResource(android.R.color.transparent);

    }

}
