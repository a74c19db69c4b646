/*
 * Pager adapter with one page per ReceiptReview, so the page count is the list size. Each page is
 * a NotaFragment created through the application's apiClient and given its review as a Parcelable
 * under the "EXTRA" argument key.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.ReceiptReview;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.ralratro.mobitsplaza.NotaFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.List;

public class OfferPagerAdapter extends FragmentPagerAdapter {
    public List<ReceiptReview> offers;

    public OfferPagerAdapter(FragmentManager fm, List<ReceiptReview> offers) {
        super(fm);
        this.offers = offers;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions whose fragment it has not already
        // created, and each call builds a new instance.
        final NotaFragment notaFragment = RalratroPlazaApplication.apiClient.instanciarFragment(NotaFragment.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA", offers.get(position));
        notaFragment.setArguments(bundle);
        return notaFragment;
    }

    @Override
    public int getCount() {
        return offers.size();
    }
}
