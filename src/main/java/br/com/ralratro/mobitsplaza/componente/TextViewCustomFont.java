/*
 * A text view, built on EllipsizingTextView, that can draw its text in a font file from the app's
 * assets. The constructors that receive attributes read customFont from the TextViewCustomFont
 * styleable, pass it to loadFont and recycle the array. The context-only constructor keeps the
 * inherited font.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import app.actionbar.EllipsizingTextView;
import app.core.StyleableRes;

/*
 * TextView com fonte customizada.
 */
public class TextViewCustomFont extends EllipsizingTextView {

    /**
     * Tag for the log line written when the font asset cannot be loaded.
     */
    public static final String TAG = TextViewCustomFont.class.getSimpleName();

    public TextViewCustomFont(Context context) {
        super(context);
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        final String font = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, font);
        array.recycle();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        final String font = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, font);
        array.recycle();
    }

    /**
     * Carrega uma fonte especificada em assets.
     *
     * @param context  contexto da aplicacao
     * @param loadFont nome do arquivo da fonte
     * @return true se carregada com sucesso, false caso contrario.
     */
    public boolean loadFont(Context context, String loadFont) {
        // A null name means the attribute was absent, so nothing changes.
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
        // ORing keeps the flags already set while adding subpixel text positioning.
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        setPaintFlags(flags);
        return true;
    }
}
