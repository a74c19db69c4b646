/*
 * Base screen that inflates the layout a subclass names, optionally applies a typeface to the
 * whole content tree, then hands off to initViews. It also watches touches: it stores the time of
 * each finger-down, and on finger-up it hides the soft keyboard if the press was short and landed
 * outside the focused EditText and every other EditText in the content view. Subclasses can turn
 * this off through shouldHideKeyboard or set a font through getTypeface.
 */
package app.base;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppHelper;

public abstract class BaseActivity extends Activity {

    /**
     * Elapsed-realtime milliseconds of the latest ACTION_DOWN, read on the following ACTION_UP to
     * measure how long the press lasted.
     */
    public long lastTouchTime;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView so the content tree exists to restyle, and before initViews;
        // the default getTypeface returns null, so no font is applied unless a subclass overrides
        // it.
        if (getTypeface() != null) {
            AppHelper.applyFont(this, findViewById(android.R.id.content), getTypeface());
        }
        initViews(savedInstanceState);
    }

    public Typeface getTypeface() {
        return null;
    }

    /**
     * Depth-first walk that appends EditTexts in child order, recursing into nested groups; parent
     * itself is never tested, only its descendants.
     */
    public final void collectEditTexts(ViewGroup parent, List<EditText> editTexts) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ViewGroup) {
                collectEditTexts((ViewGroup) child, editTexts);
            } else if (child instanceof EditText) {
                editTexts.add((EditText) child);
            }
        }
    }

    public boolean shouldHideKeyboard() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (shouldHideKeyboard()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = SystemClock.elapsedRealtime();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: a down at 1000 ms and an up at 1120 ms give 120, within the 150 ms
                    // limit; an up at 1200 ms gives 200 and leaves the keyboard alone.
                    long now = SystemClock.elapsedRealtime();
                    // Only a short tap outside every EditText hides the keyboard
                    if (now - lastTouchTime <= 150L) {

                        View v = getCurrentFocus();
                        if (v instanceof EditText) {
                            Rect outRect = new Rect();
                            v.getGlobalVisibleRect(outRect);
                            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                                // Tapping into another EditText must keep the keyboard open, so
                                // every field in the content view is collected and tested against
                                // the same point.
                                ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);

                                List<EditText> allEditTexts = new ArrayList<>();
                                collectEditTexts(parent, allEditTexts);
                                boolean touchedEditText = false;
                                for (EditText editText : allEditTexts) {
                                    editText.getGlobalVisibleRect(outRect);
                                    if (outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                        touchedEditText = true;
                                        break;
                                    }
                                }

                                if (!touchedEditText) {
                                    hideKeyboard(v);
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // Reached for every action, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    public void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }
}
