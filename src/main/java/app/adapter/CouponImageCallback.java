package app.adapter;

import app.core.Color2;

/**
 * Callback para o carregamento de imagens de vouchers
 */
public class CouponImageCallback implements d.l.a.e_2 {

    private final CouponListAdapter2.CouponViewHolder holder;

    public CouponImageCallback(CouponListAdapter2 adapter2, CouponListAdapter2.CouponViewHolder holder) {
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
