/*
 * Shows the receipt reviews passed in the launching intent as swipeable pages, starting at the
 * page given by the "posicao" extra. onCreate connects a ViewPager to an OfferPagerAdapter,
 * attaches a TabLayout that serves only as a dot indicator, and registers a page listener. On each
 * page change, updatePagination calls setPaginationText, which rewrites the "page N of total"
 * label and, when a resource flag is on, styles its number parts. setPaginationText relies on
 * notas, paginationText and activity, so onCreate must have set them first.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AppHelper;

import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.NotaActivityTask;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.OfferPagerAdapter;
import app.model.ReceiptReview;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class NotaActivity extends BaseRalratroActivity
{
    /**
     * Receipts read from the "notas" intent extra; the list size is the total shown in the
     * pagination label.
     */
    public ArrayList<ReceiptReview> notas;
    public OfferPagerAdapter pagerAdapter;
    public TextView paginationText;
    public Activity activity;
    public TabLayout tabLayout;
    /**
     * Zero-based index of the page shown first; it is displayed as posicao + 1.
     */
    public int posicao;

    @Override
    public void onResume()
    {
        super.onResume();

        // Reports the screen to analytics on every resume, not only on first creation.
        AppHelper.trackScreen(this, getString(ResourceIds.ga_nota_fidelidade));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.nota);

        // Kept so that setPaginationText can read resources through this field.
        activity = this;

        if(getIntent() !=null){
            Bundle args = getIntent().getExtras();
            notas = args.getParcelableArrayList("notas");
            posicao = args.getInt("posicao");

            paginationText = (TextView) findViewById(ViewIds.nota_pagina);

            pagerAdapter = new OfferPagerAdapter(getSupportFragmentManager(), notas);
            // Plain label shown right away; setPaginationText below replaces it with the styled
            // version once the tabs are set up.
            paginationText.setText(getApplicationContext().getString(ResourceIds.pagina_nota, String.valueOf( posicao + 1 ), String.valueOf(notas.size())));

            final ViewPager pager = (ViewPager) findViewById(ViewIds.pageView);
            pager.setAdapter(pagerAdapter);
            
            tabLayout = (TabLayout)   findViewById(ViewIds.tab_layout);
            // Passing true lets the tab layout rebuild its tabs when the adapter's data changes,
            // so there is one indicator per page.
            tabLayout.setupWithViewPager(pager, true);
            tabLayout.setSmoothScrollingEnabled(false);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

            // Passing false jumps to the starting page without a scroll animation.
            pager.setCurrentItem(posicao, false);

            // Runs NotaActivityTask on the next animation frame of the tab layout.
            tabLayout.postOnAnimation(new NotaActivityTask(this));
            // Consuming every touch stops taps and swipes on the indicator from reaching the tabs,
            // so pages change only through the pager.
            tabLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // tabs are shown as page indicators only and cannot be clicked
            ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
            for (int i = 0, count = slidingTabStrip.getChildCount(); i < count; i++) {
                ViewGroup child = (ViewGroup) slidingTabStrip.getChildAt(i);
                child.setEnabled(true);
                child.setClickable(false);
            }

            setPaginationText(posicao);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) { updatePagination(NotaActivity.this, pager.getCurrentItem()); }


                @Override
                public void onPageScrollStateChanged(int position) { }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            });

        }

    }

    public static void updatePagination(final NotaActivity activity, final int currentPage) {
        activity.setPaginationText(currentPage);
    }

    /**
     * Formats pagina_nota with currentPage + 1 and the total count. The spans assume the text
     * starts with the page number and ends with the total. For example, currentPage 2 with 12
     * notes gives "3" (length 1) and "12" (length 2): character 0 and the last two characters are
     * bold, and everything between them gets the pagina_nota_normal color.
     */
    public final void setPaginationText(int currentPage) {

        String paginationString = getApplicationContext().getString(ResourceIds.pagina_nota, String.valueOf( currentPage + 1 ), String.valueOf(notas.size()) );
        SpannableString ss = new SpannableString(paginationString);

        if (activity.getResources().getBoolean( BooleanResourceIds.bold_title_pagination_fidelidade_nota )){
            ss.setSpan( new StyleSpan(Typeface.BOLD ), 0 , String.valueOf( currentPage + 1  ).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            ss.setSpan(new ForegroundColorSpan( getResources().getColor(ColorResourceIds.pagina_nota_normal)), String.valueOf( currentPage + 1  ).length(),
                    ss.length() - String.valueOf(notas.size()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan( new StyleSpan(Typeface.BOLD ), ss.length() - String.valueOf(notas.size()).length() , ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }

        paginationText.setText(ss);
    }

}
