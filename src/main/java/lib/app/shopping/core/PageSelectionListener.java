/*
 * Keeps an instruction pager's page indicator and its next button in step with the page being
 * shown.
 */
package lib.app.shopping.core;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import br.com.ralratro.mobitsplaza.InstrucoesActivity;

public class PageSelectionListener implements ViewPager.OnPageChangeListener {
    public final InstrucoesActivity activity;
    public final RadioGroup radioGroup;

    public PageSelectionListener(InstrucoesActivity activity, RadioGroup radioGroup) {
        this.activity = activity;
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The radio button is found by a resource name built from the page's count: a count of 3
        // looks up the id named radioButton3 in the app's package.
        int count = activity.instrucoes.get(position).getCount();
        int radioId = activity.getResources().getIdentifier("radioButton" + count, "id", activity.getPackageName());
        radioGroup.check(radioId);
        // Only the final page (position equal to the adapter count minus one) gets the conclude
        // label; every other page gets the next label, so paging back from the end restores it.
        if (position == activity.pagerAdapter.getCount() - 1) {
            activity.proximoButton.setText(activity.getConcludeLabel());
        } else {
            activity.proximoButton.setText(activity.getNextLabel());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
