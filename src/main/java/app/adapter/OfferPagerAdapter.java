package app.adapter;

import app.model2.ReceiptReview;

import b.q.d.a0;
import b.q.d.f0;

import java.util.List;

public class OfferPagerAdapter extends f0 {
    public List<ReceiptReview> offers;

    public OfferPagerAdapter(a0 fm, List<ReceiptReview> offers) {
        super(fm);
        this.offers = offers;
    }

    @Override
    public int a() {
        return offers.size();
    }
}
