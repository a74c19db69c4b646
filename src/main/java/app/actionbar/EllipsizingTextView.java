/*
 * TextView that cuts its text at a word boundary and appends "..." when it would exceed the
 * maximum line count. Text changes and setMaxLines only mark the view dirty. The measuring happens
 * in onDraw, which lays out the full text with a StaticLayout at the current content width,
 * rewrites the displayed text, and tells registered listeners when the truncated state flips. The
 * untruncated text is kept in fullText, so each recomputation starts from the original.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends AppCompatTextView {
    public final List<EllipsizeListener> listeners = new ArrayList<>();
    /**
     * -1 means no limit, and onDraw then shows the full text.
     */
    public int maxLineCount = -1;
    public String fullText;
    public boolean needsEllipsis;
    public boolean ellipsized;
    /**
     * True while onDraw writes the truncated text, so onTextChanged does not take that write as
     * new full text.
     */
    public boolean updatingText;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;

    public EllipsizingTextView(final Context context) {
        super(context);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures against the width inside the horizontal padding, using the view's paint and
     * spacing, so it must run after layout when getWidth is known.
     */
    public final Layout buildLayout(final String text) {
        return new StaticLayout(text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false);
    }

    @Override
    public int getMaxLines() {
        return maxLineCount;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (this.needsEllipsis) {
            // The platform ellipsis is turned off so only this word-based truncation applies.
            super.setEllipsize(null);
            String workingText = fullText;
            boolean ellipsized = false;

            final int maxLines = getMaxLines();
            if (maxLines != -1) {
                Layout layout = buildLayout(workingText);
                final int lineCount = layout.getLineCount();
                if (lineCount > maxLines) {
                    // drop whole words until the text plus "..." fits in maxLines
                    workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                    while (buildLayout(workingText + "...").getLineCount() > maxLines) {
                        final int lastSpace = workingText.lastIndexOf(' ');
                        // With no space left, trimming stops and "..." is appended to what
                        // remains.
                        if (lastSpace == -1) {
                            break;
                        }
                        workingText = workingText.substring(0, lastSpace);
                    }
                    workingText += "...";
                    ellipsized = true;
                }
            }

            // Skipping an unchanged setText avoids a relayout and redraw on every draw.
            if (!workingText.equals(getText())) {
                this.updatingText = true;
                try {
                    setText(workingText);
                } finally {
                    this.updatingText = false;
                }
            }
            this.needsEllipsis = false;

            // Listeners hear only transitions, not every draw.
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                for (final EllipsizeListener listener : this.listeners) {
                    listener.onEllipsizeChanged(ellipsized);
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Ignored, so callers cannot turn back on the platform ellipsis that onDraw disables.
     */
    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {
        super.onTextChanged(text, start, before, after);
        // Only outside text changes replace fullText and request a new truncation.
        if (!this.updatingText) {
            fullText = text.toString();
            this.needsEllipsis = true;
        }
    }

    /**
     * The values are mirrored because buildLayout needs them to measure exactly as the view draws.
     */
    @Override
    public void setLineSpacing(final float add, final float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * Stored locally because getMaxLines is overridden to return this field. The flag makes the
     * next draw truncate again.
     */
    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLineCount = maxlines;
        this.needsEllipsis = true;
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

}
