/*
 * Picasso callback for a coupon row's image. On success it shows the fade overlay only for
 * sold-out offers, hides it otherwise, and sets the fundo_imagem background. On failure it sets a
 * transparent background and leaves the overlay as it was.
 */
package app.adapter;

import android.view.View;

import app.core.ColorResourceIds;
import app.model.Coupon;

import com.squareup.picasso.Callback;

public class OfferImageCallback implements Callback {

    public final CouponListAdapter.CouponViewHolder holder;
    public final Coupon offer;

    public OfferImageCallback(CouponListAdapter couponListAdapter, Coupon offerx,
                              CouponListAdapter.CouponViewHolder couponHolder) {
        this.offer = offerx;
        this.holder = couponHolder;
    }

    @Override
    public void onSuccess() {
        if (offer.soldOut) {
            holder.fadeOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.fadeOverlay.setVisibility(View.GONE);
        }
        holder.image.setBackgroundResource(ColorResourceIds.fundo_imagem);
    }

    @Override
    public void onError(Exception e) {
        holder.image.setBackgroundResource(android.R.color.transparent);
    }
}
