/*
 * Draws a row of page dots under a horizontal RecyclerView, with a darker dot for the current
 * page. getItemOffsets reserves bottomMargin below each item. onDrawOver then lays the dots out in
 * that strip and slides the active dot between neighbours as the first visible item scrolls. It
 * needs a LinearLayoutManager and an adapter.
 */
package app.recycler.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoração dos indicadores de página
 */
public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
    public final int bottomMargin;

    /**
     * Read from the system display metrics once at class load; every size below is a dp value
     * multiplied by it.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;


    public final Paint paint;
    public final AccelerateDecelerateInterpolator interpolator;

    public final float strokeWidth;
    public final float dotSize;
    public final float dotSpacing;

    public PageIndicatorDecoration() {
        bottomMargin = (int) (18 * density);

        strokeWidth = 24 * density;
        dotSize = 8 * density;
        dotSpacing = 4 * density;


        interpolator = new AccelerateDecelerateInterpolator();

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomMargin;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotSize * itemCount;
        // With 3 items at density 1 the row is 3 times 8 plus 2 times 4 = 32 px wide, so in a 360
        // px parent it starts at x = 164.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - bottomMargin / 2F;

        paint.setColor(Color.parseColor("#CDCDCD"));

        // Dot centres are dotSize plus dotSpacing apart (12 dp), and each dot's radius is a
        // quarter of that (3 dp); in the example the centres fall at 172, 184 and 196.
        float radius = dotSize + dotSpacing;

        float dotStartX = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(dotStartX + dotSize, indicatorPosY, radius / 4F, paint);
            dotStartX += radius;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();

        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // Progress is how far the first visible item has moved left, as a fraction of its width,
        // then eased; left -250 with width 1000 gives 0.25, which eases to about 0.15.
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        paint.setColor(Color.parseColor("#4C5C66"));


        float width2 = dotSize + dotSpacing;

        // The active dot starts at the first visible item's dot and moves towards the next one by
        // progress times the 12 dp step.
        if (progress == 0F) {
            c.drawCircle(indicatorStartX + dotSize + width2 * activePosition, indicatorPosY, width2 / 4f, paint);
        } else {
            float highlightStart = indicatorStartX + dotSize + width2 * activePosition;
            c.drawCircle(highlightStart + width2 * progress, indicatorPosY, width2 / 4f, paint);
        }
    }
}
