/*
 * SwipeListView's TouchListener calls these from its touch handling; a subclass overrides only the
 * events it needs. Positions are adapter positions found by pointToPosition.
 */
package ro.galnevo.citypulse.torshavn.ui.adapter.custom;

/**
 * Receives what happens to the rows of a SwipeListView. Every event does nothing by default.
 */
public class SwipeListener {

    /**
     * A row starts moving sideways.
     *
     * @param action 1 when the row was open, 0 when it was closed
     * @param right  true when it moves to the right
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /**
     * Fires after a row is slid open, by swipe or by long press, even when it was already open.
     */
    public void onOpened(int position) {
    }

    public void onClosed(int position) {
    }

    /**
     * Rows swiped away, highest position first.
     */
    public void onDismiss(int[] reverseSortedPositions) {
    }

    /**
     * A tap on the front of a closed row.
     */
    public void onClickFrontView(int position) {
    }
}
