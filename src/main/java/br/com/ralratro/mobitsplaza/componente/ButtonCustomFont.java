/*
 * A button that can draw its text in a font file from the app's assets and can force its first
 * character to upper case. The constructors that receive attributes pass customFont to loadFont,
 * then applyCustomAttributes reads capitalizeFirstLetter. Once mCapitalize is true, each later
 * setText call runs the text through capitalizeFirst.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import app.core.StyleableRes;

import java.util.Locale;

/**
 * Button com fonte customizada
 */
public class ButtonCustomFont extends AppCompatButton {

    public static final String TAG = ButtonCustomFont.class.getSimpleName();

    /**
     * Set only by applyCustomAttributes; while false, setText passes text through unchanged.
     */
    public boolean mCapitalize;

    public ButtonCustomFont(Context context) {
        super(context);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        String customFont = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, customFont);
        array.recycle();

        applyCustomAttributes(context, attrs);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        String customFont = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, customFont);
        array.recycle();

        applyCustomAttributes(context, attrs);
    }

    /**
     * Returns false and keeps the current typeface when the name is null or createFromAsset
     * throws, for example for a missing asset. On success the subpixel flag is ORed into the
     * existing paint flags.
     */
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(this.mCapitalize ? capitalizeFirst(text) : text, type);
    }

    /**
     * Upper-cases only the first character, using Locale.ROOT so the result does not depend on the
     * device locale: "abc" becomes "Abc", "a" becomes "A", and empty input is returned unchanged.
     * A changed result is a plain String.
     */
    public final CharSequence capitalizeFirst(CharSequence s) {

        if (s.length() > 0) {
            String first = String.valueOf(s.charAt(0)).toUpperCase(Locale.ROOT);
            if (s.length() > 1) {
                s = new StringBuilder(first).append(s.subSequence(1, s.length())).toString();
            } else {
                s = first;

            }
        }
        return s;
    }

    /**
     * Aplica tratamentos customizados ao texto.
     *
     * @param context contexto de execucao
     * @param attrs   atributos do componente
     */
    public final void applyCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);

        boolean capitalizeFirstLetter = array.getBoolean(StyleableRes.TextViewCustomFont_capitalizeFirstLetter, false);

        array.recycle();

        // mCapitalize is still false while the superclass constructor sets the initial text, so
        // that text is capitalized here explicitly. Raising the flag afterwards makes setText
        // handle every later text.
        if (capitalizeFirstLetter) {
            setText(capitalizeFirst(this.getText()));
            this.mCapitalize = true;
        }
    }
}
