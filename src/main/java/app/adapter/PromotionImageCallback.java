/*
 * Picasso callback for a promotion row's image. It sets the fundo_imagem background once the image
 * loads, and a transparent background if loading fails, so a failed row shows no backing colour.
 */
package app.adapter;

import app.core.ColorResourceIds;

import com.squareup.picasso.Callback;

public class PromotionImageCallback implements Callback {

    public final PromotionListAdapter.PromotionCellHolder holder;

    public PromotionImageCallback(PromotionListAdapter promotionListAdapter,
                                  PromotionListAdapter.PromotionCellHolder holderParam) {
        this.holder = holderParam;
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
