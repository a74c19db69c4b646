package app.adapter;

import app.core.Color2;

import com.squareup.picasso.Callback;

public class PromotionImageCallback implements Callback {

    public final PromotionListAdapter.PromotionCellHolder holder;

    public PromotionImageCallback(PromotionListAdapter promotionListAdapter,
                                  PromotionListAdapter.PromotionCellHolder holderParam) {
        this.holder = holderParam;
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
