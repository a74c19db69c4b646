/*
 * An editable text field that can draw its text in a font file from the app's assets. The
 * constructors that receive attributes read customFont from the shared TextViewCustomFont
 * styleable, pass it to loadFont and recycle the TypedArray. The context-only constructor keeps
 * the default font.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.StyleableRes;

/**
 * EditText com fonte customizada.
 */
public class EditTextCustomFont extends AppCompatEditText {

    public static final String TAG = EditTextCustomFont.class.getSimpleName();

    public EditTextCustomFont(Context context) {
        super(context);
    }

    public EditTextCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        String customFont = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, customFont);
        array.recycle();
    }

    public EditTextCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.TextViewCustomFont);
        String customFont = array.getString(StyleableRes.TextViewCustomFont_customFont);
        loadFont(context, customFont);
        array.recycle();
    }

    /**
     * A null name, or any exception inside createFromAsset, returns false and leaves the typeface
     * untouched. On success the subpixel text flag is added on top of the existing paint flags.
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
}
