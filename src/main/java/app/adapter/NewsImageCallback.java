/*
 * Picasso load callback for a news row that sets the image view's background to the
 * image-background color when the image loads, and to transparent when it fails.
 */
package app.adapter;

import app.core.ColorResourceIds;

/**
 * Callback para o carregamento de imagens de noticias
 */
public class NewsImageCallback implements com.squareup.picasso.Callback {

    private final NewsAdapter.NewsViewHolder holder;

    public NewsImageCallback(NewsAdapter newsAdapter, NewsAdapter.NewsViewHolder holder) {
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
