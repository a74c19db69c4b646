package app.adapter;

import app.core.Color2;

/**
 * Callback para o carregamento de imagens de vouchers
 */
public class CouponImageCallback implements com.squareup.picasso.Callback {

    private final CouponListAdapter2.CouponViewHolder holder;

    public CouponImageCallback(CouponListAdapter2 adapter2, CouponListAdapter2.CouponViewHolder holder) {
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
