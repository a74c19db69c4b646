/*
 * An image view whose measured size follows the aspect ratio of its drawable. fixedHeight, read
 * from the fixed_height attribute and false by default, picks which side comes from the measure
 * spec and which side is derived.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.StyleableRes;

/**
 * Um {@link android.widget.ImageView} que mantem a proporcao da imagem carregada,
 * calculando a altura a partir da largura ou, com altura fixa, a largura a partir da altura.
 */
public class ProportionalImageView extends ImageView {

    public boolean fixedHeight = false;

    public ProportionalImageView(Context ctx) {
        super(ctx);
    }

    public ProportionalImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        TypedArray array = ctx.obtainStyledAttributes(attrs, StyleableRes.ProportionalImageView);
        fixedHeight = array.getBoolean(StyleableRes.ProportionalImageView_fixed_height, false);
        array.recycle();
    }

    public ProportionalImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        TypedArray array = ctx.obtainStyledAttributes(attrs, StyleableRes.ProportionalImageView);
        fixedHeight = array.getBoolean(StyleableRes.ProportionalImageView_fixed_height, false);
        array.recycle();
    }

    /**
     * Example with a 400 x 200 drawable: a width spec of 300 gives height 300 * 200 / 400 = 150.
     * With fixedHeight and a height spec of 100, width is 100 * 400 / 200 = 200. Multiplying
     * before dividing keeps precision, and the integer result truncates. Only the spec size is
     * used, not its mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (null != d) {
            try {
                int width;
                int height;

                if (fixedHeight) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                } else {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                }

                setMeasuredDimension(width, height);
            } catch (ArithmeticException ex) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
