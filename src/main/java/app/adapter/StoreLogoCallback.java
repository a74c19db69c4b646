/*
 * Picasso callback for FavoriteStoreListAdapter rows. On success it resolves the fundo_imagem
 * color through the adapter's context and sets it as the image background color; on failure it
 * sets the background to transparent.
 */
package app.adapter;

import app.core.ColorResourceIds;

import com.squareup.picasso.Callback;

public class StoreLogoCallback implements Callback {

    public final FavoriteStoreListAdapter store;
    public final FavoriteStoreListAdapter.StoreViewHolder holder;

    public StoreLogoCallback(FavoriteStoreListAdapter store, FavoriteStoreListAdapter.StoreViewHolder holder) {
        this.store = store;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // The resource id is turned into an actual color through the adapter's Resources, because
        // setBackgroundColor takes a color value, not a resource id.
        holder.image.setBackgroundColor(this.store.context.getResources().getColor(ColorResourceIds.fundo_imagem));
    }

    @Override
    public void onError(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
