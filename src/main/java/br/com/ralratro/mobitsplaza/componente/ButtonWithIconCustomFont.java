/*
 * A font-aware button that keeps its text and its left and/or right icons grouped around the
 * middle of the button. setCompoundDrawablesWithIntrinsicBounds records which sides carry an icon
 * and their total width. loadIconAttributes fixes the gap between icon and text. onLayout combines
 * both with the measured text width to set the side padding and the drawable padding. Both setters
 * request a new layout so that onLayout recomputes the padding.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import app.core.StyleableRes;

/**
 * Button com fonte customizada e icone
 */
public class ButtonWithIconCustomFont extends ButtonCustomFont {

    public static final String TAG = ButtonWithIconCustomFont.class.getSimpleName();

    /**
     * Gap between icon and text, 8 dp converted to pixels, for example 16 px at density 2.
     */
    public int iconSpacing;
    public int iconWidth;
    public Rect textBounds = new Rect();
    public IconPosition iconPosition;

    public ButtonWithIconCustomFont(Context context) {
        super(context);
    }

    public ButtonWithIconCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadIconAttributes(context, attrs);
    }

    public ButtonWithIconCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadIconAttributes(context, attrs);
    }

    @Override
    public boolean loadFont(Context context, String loadFont) {
        if (loadFont == null) {
            return false;
        }

        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), loadFont);
        } catch (Exception e) {
            Log.e(TAG, "Fonte nao encontrada!");
            return false;
        }

        setTypeface(typeface);
        int flags = getPaintFlags();
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        setPaintFlags(flags);
        return true;
    }

    /**
     * When called from the constructors this runs after the ButtonCustomFont constructor, by which
     * point field initializers have run, so textBounds is already set. The font is applied again
     * through the overridden loadFont.
     */
    public final void loadIconAttributes(Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr, StyleableRes.TextViewCustomFont);
        String font = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, font);
        array.recycle();

        if (textBounds == null) {
            textBounds = new Rect();
        }
        final float density = this.getResources().getDisplayMetrics().density;
        iconSpacing = (int) (8 * density);
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint textPaint = getPaint();
        String text = getText().toString();
        int contentWidth;

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        contentWidth = textBounds.width();

        int iconCount = this.iconPosition == IconPosition.LEFT_AND_RIGHT ? 2 : 1;
        contentWidth += this.iconWidth + (iconCount * this.iconSpacing);

        // Set icon padding to center text
        final double halfPadding = (getWidth() / 2.0) - (contentWidth / 2.0);
        // Example: a 300 px wide button with 100 px of text, one 24 px icon and 16 px spacing
        // gives contentWidth 140 and halfPadding 150 - 70 = 80. The cast truncates any fraction,
        // and the value goes negative when the content is wider than the button.
        final int padSpacing = (int) halfPadding;

        // The negative drawable padding pulls the text back toward the icon by the side padding
        // just added, leaving iconSpacing between them. With the numbers above it is -80 + 16 =
        // -64.
        setCompoundDrawablePadding(-padSpacing + iconSpacing);

        // Only the sides that have an icon get padSpacing; the other horizontal padding is zeroed
        // and the vertical padding is kept.
        switch (iconPosition) {
            case LEFT:
                setPadding(padSpacing, getPaddingTop(), 0, getPaddingBottom());
                break;
            case RIGHT:
                setPadding(0, getPaddingTop(), padSpacing, getPaddingBottom());
                break;
            case LEFT_AND_RIGHT:
                setPadding(padSpacing, getPaddingTop(), padSpacing, getPaddingBottom());
                break;
            case NONE:
            default:
                setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        }
    }

    /**
     * Sums both widths when both sides have an icon and otherwise uses the one that is present.
     * With neither, only iconPosition changes. Top and bottom drawables are not counted.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        if (left != null && right != null) {
            iconWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT_AND_RIGHT;
        } else if (null != left) {
            iconWidth = left.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT;
        } else if (right != null) {
            iconWidth = right.getIntrinsicWidth();
            iconPosition = IconPosition.RIGHT;
        } else {
            iconPosition = IconPosition.NONE;
        }

        requestLayout();
    }

    public static enum IconPosition {
        NONE,
        LEFT_AND_RIGHT,
        LEFT,
        RIGHT;
    }

}
