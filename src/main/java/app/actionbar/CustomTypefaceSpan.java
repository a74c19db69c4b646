/*
 * Applies a typeface loaded from the app's assets under the fontes folder to spanned text, both
 * when text is measured and when it is drawn. Loaded typefaces go into a cache of up to 12 entries
 * that every span shares, so spans that name the same font reuse one Typeface.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * Um MetricAffectingSpan que permite utilizar tipografias customizadas.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan
{
	public static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);
	
	public Typeface typeface;
	
    /**
     * Load the {@link Typeface} from the assets, using a cache.
     */
    public CustomTypefaceSpan(Context context, String typefaceName)
    {
        // On a cache miss (null) the font is loaded and stored. The same name is both the cache
        // key and the file name, so "x.ttf" loads fontes/x.ttf.
        typeface = typefaceCache.get(typefaceName);
        if (typeface == null) 
        {
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fontes/%s", typefaceName));
            typefaceCache.put(typefaceName, typeface);
        }
        
    }

    @Override
    public void updateDrawState(TextPaint p)
    {
        p.setTypeface(typeface);
        // Both overrides set the same typeface and flag so measured widths match the drawn text.
        // OR-ing keeps any flags already set on the paint.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint p)
    {
        p.setTypeface(typeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
