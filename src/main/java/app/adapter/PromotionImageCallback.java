package app.adapter;

import app.core.Color2;

import d.l.a.e_2;

public class PromotionImageCallback implements e_2 {

    public final PromotionListAdapter.PromotionCellHolder holder;

    public PromotionImageCallback(PromotionListAdapter promotionListAdapter,
                                  PromotionListAdapter.PromotionCellHolder holderParam) {
        this.holder = holderParam;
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
