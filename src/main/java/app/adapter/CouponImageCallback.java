/*
 * Picasso load callback for a coupon row that sets the image view's background once the image load
 * ends.
 */
package app.adapter;

import app.core.ColorResourceIds;

/**
 * Callback para o carregamento de imagens de vouchers
 */
public class CouponImageCallback implements com.squareup.picasso.Callback {

    private final VoucherListAdapter.CouponViewHolder holder;

    public CouponImageCallback(VoucherListAdapter adapter2, VoucherListAdapter.CouponViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // A loaded image gets the shared image-background color behind it; a failed load leaves
        // the background transparent.
        holder.image.setBackgroundResource(ColorResourceIds.fundo_imagem);
    }

    @Override
    public void onError(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
