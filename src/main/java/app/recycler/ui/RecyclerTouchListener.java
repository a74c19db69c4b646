/*
 * Turns single taps on RecyclerView children into onItemClick calls with the tapped view and its
 * adapter position, without consuming any touch events.
 */
package app.recycler.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener de clique nos itens do RecyclerView
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public GestureDetector gestureDetector;
    public OnItemClickListener listener;


    /**
     * Interface para receber o click
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp makes onTouchEvent report true on the lifting event of
        // a tap, which is the signal for a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the && order, the detector only receives events while a child is under the
        // touch and a listener is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves every event to the RecyclerView, so scrolling and child handling
        // work unchanged.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
