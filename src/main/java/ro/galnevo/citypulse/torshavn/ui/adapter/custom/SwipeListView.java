/*
 * Every touch first goes to TouchListener through dispatchTouchEvent; once a sideways swipe
 * starts, the listener claims the remaining events, so the list neither scrolls nor clicks.
 * TouchListener keeps per-gesture state from down to up: the pressed position, that row's front
 * view and its starting translation. openedPosition is shared with closeAnimate, the long-press
 * handler and removeFromList, and is kept to at most one open row. Outcomes are reported to the
 * SwipeListener, which by default ignores them.
 */
package ro.galnevo.citypulse.torshavn.ui.adapter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ro.galnevo.citypulse.torshavn.model.xml.Station;
import ro.galnevo.citypulse.torshavn.provider.CursorMapper;

/**
 * A list of favorite stations whose rows slide sideways. A row's top child is its front; a swipe
 * to the left opens the row to show what lies behind (its delete button) on the right, leaving
 * offsetLeft pixels of the front in view; a swipe over half the row's width either way dismisses
 * the row; a tap on the front of a closed row is a click.
 */
public class SwipeListView extends ListView {

    /**
     * Public so that code outside the view can call closeOpenedItems directly.
     */
    public final TouchListener touchListener = new TouchListener();
    /**
     * Starts as a do-nothing SwipeListener, so the touch code can report events before any
     * listener is set.
     */
    private SwipeListener listener = new SwipeListener();
    /**
     * Pixels of the front left in view while a row is open; while it is 0, an open row slides its
     * full width.
     */
    private int offsetLeft;
    private boolean openOnLongPress = true;
    /**
     * The sideways distance, in this device's pixels, a finger must move before a swipe starts.
     */
    private final int touchSlop;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no click follows; when openOnLongPress
                // is false, the list handles the long press as usual.
                if (openOnLongPress) {
                    touchListener.open(position);
                }
                return openOnLongPress;
            }
        });
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    /**
     * Closes the row at this position if it is open.
     */
    public void closeAnimate(int position) {
        // The position >= 0 check keeps INVALID_POSITION (-1) from matching when no row is open.
        if (position >= 0 && position == touchListener.openedPosition) {
            touchListener.closeOpenedItems();
        }
    }

    /**
     * Takes the row's station out of the favorites.
     */
    public void deleteFavorite(int position) {
        // getItemAtPosition returns the adapter's item, which must be a Station, or the cast
        // throws.
        CursorMapper.removeFavorite((Station) getItemAtPosition(position));
    }

    /**
     * Takes the row out of the list.
     */
    @SuppressWarnings("unchecked")
    public void removeFromList(int position) {
        // Resets translations first so that no slid-out offset is left on the row views the list
        // goes on to reuse.
        touchListener.closeOpenedItems();
        ArrayAdapter<Object> adapter = (ArrayAdapter<Object>) getAdapter();
        adapter.remove(adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the touch listener returns true (during a swipe or at its end), the list never gets
        // the event.
        return touchListener.onTouch(event) || super.dispatchTouchEvent(event);
    }

    private View frontViewAt(int position) {
        // getChildAt takes an index among the visible children, so the position is shifted by the
        // first visible one; a position that is off screen gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
            // The last child is drawn on top and is therefore the front; a row that is not a
            // ViewGroup moves as a whole.
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return row;
    }

    /**
     * Follows the touches on the list: it moves the front of the touched row and tells the
     * listener.
     */
    public final class TouchListener {

        /**
         * INVALID_POSITION while no row is open; open closes any other row first, so at most one
         * is ever recorded.
         */
        int openedPosition = INVALID_POSITION;
        private float downX;
        private float downY;
        private int downPosition = INVALID_POSITION;
        private View frontView;
        private float startTranslation;
        private boolean swiping;

        private int openDistance(View front) {
            // Example: a 480-pixel front with offsetLeft 120 slides 360 to the left, leaving 120
            // in view; an offset wider than the row gives 0.
            return Math.max(0, front.getWidth() - offsetLeft);
        }

        /**
         * Slides every row back closed.
         */
        public void closeOpenedItems() {
            // Walks every visible row rather than only openedPosition, so rows left part-way by a
            // gesture are reset too.
            for (int i = 0; i < getChildCount(); i++) {
                View row = getChildAt(i);
                View front = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0
                        ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : row;
                front.setTranslationX(0);
            }
            openedPosition = INVALID_POSITION;
        }

        void open(int position) {
            View front = frontViewAt(position);
            if (front != null) {
                // Reopening the row that is already open only sets its translation again and
                // reports onOpened a second time.
                if (openedPosition != position) {
                    closeOpenedItems();
                }
                front.setTranslationX(-openDistance(front));
                openedPosition = position;
                listener.onOpened(position);
            }
        }

        private void close(int position) {
            // Uses frontView from the current gesture, so it must only be called while a touch
            // holds a row.
            frontView.setTranslationX(0);
            if (openedPosition == position) {
                openedPosition = INVALID_POSITION;
            }
            listener.onClosed(position);
        }

        boolean onTouch(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // The list's own coordinates, which pointToPosition expects, since this sees
                    // the list's events before its children do.
                    downPosition = pointToPosition((int) downX, (int) downY);
                    frontView = downPosition == INVALID_POSITION ? null : frontViewAt(downPosition);
                    // Remembered so that a move adds to where the row already was; an open row
                    // starts at minus its open distance.
                    startTranslation = frontView == null ? 0 : frontView.getTranslationX();
                    swiping = false;
                    // Returns false so the down still reaches the list and its rows, allowing a
                    // click or long press if no swipe follows.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (frontView == null) {
                        return false;
                    }
                    float dx = event.getX() - downX;
                    // A swipe starts only once the sideways move passes the slop and also exceeds
                    // the vertical move; mostly vertical moves are left to the list's scrolling.
                    // With a slop of 16, dx 20 and dy 10 start a swipe, but dx 20 and dy 25 do
                    // not.
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        swiping = true;
                        // Passes 1 when the pressed row is the one already open.
                        listener.onStartOpen(downPosition, openedPosition == downPosition ? 1 : 0, dx > 0);
                        // the row's views and the list stop following this touch
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent to ListView's dispatch rather than this class's, so onTouch does
                        // not receive the cancel and undo the swipe that has just begun.
                        SwipeListView.super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        // The front follows the finger without limit, in either direction.
                        frontView.setTranslationX(startTranslation + dx);
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                    if (frontView == null) {
                        return false;
                    }
                    if (swiping) {
                        swiping = false;
                        float translation = frontView.getTranslationX();
                        // Example: a 480-wide row with offsetLeft 120 has an open distance of 360.
                        // Released at -250 it is dismissed (over 240); at -200 it opens (past
                        // -180); at -100 or +100 it closes.
                        if (Math.abs(translation) > frontView.getWidth() / 2f) {
                            // The front is reset and openedPosition cleared before onDismiss;
                            // taking the row out of the data is left to the listener.
                            frontView.setTranslationX(0);
                            if (openedPosition == downPosition) {
                                openedPosition = INVALID_POSITION;
                            }
                            listener.onDismiss(new int[]{downPosition});
                        } else if (translation < -openDistance(frontView) / 2f) {
                            open(downPosition);
                        } else {
                            close(downPosition);
                        }
                        // Keeps the up from the list, so a swipe never ends in a click.
                        return true;
                    }
                    // a tap on the front: it closes an open row, or clicks a closed one
                    float x = event.getX() - ((View) frontView.getParent()).getLeft();
                    // Counts only taps inside the area where the front currently shows,
                    // translation included; a tap on the exposed back of an open row does nothing
                    // here.
                    if (x >= frontView.getLeft() + frontView.getTranslationX()
                            && x < frontView.getRight() + frontView.getTranslationX()) {
                        if (openedPosition == downPosition) {
                            close(downPosition);
                        } else {
                            listener.onClickFrontView(downPosition);
                        }
                    }
                    // Returning false lets the list and the row's views get the up as well, so
                    // buttons behind the front still receive their clicks.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel during a swipe puts the row back where it stood at the down, open
                    // or closed, without telling the listener.
                    if (swiping) {
                        swiping = false;
                        frontView.setTranslationX(startTranslation);
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
