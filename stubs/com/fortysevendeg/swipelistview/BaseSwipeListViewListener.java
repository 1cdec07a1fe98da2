// Replacement for com.fortysevendeg.swipelistview.BaseSwipeListViewListener (47deg android-swipelistview): the events SwipeListView reports (all but onListChanged, onFirstListItem and onLastListItem, which its one user leaves empty); each does nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A row finished sliding open. */
    public void onOpened(int position, boolean toRight) {
    }

    /** A row finished sliding shut. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** The adapter's data changed. */
    public void onListChanged() {
    }

    /** A row's front view was dragged to x. */
    public void onMove(int position, float x) {
    }

    /** A drag starts opening a closed row. */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /** A drag starts closing an open row. */
    public void onStartClose(int position, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    /** Rows were dismissed; the positions are the ones handed to the dismiss, highest first. */
    public void onDismiss(int[] reverseSortedPositions) {
    }

    /** The list scrolled to its first row. */
    public void onFirstListItem() {
    }

    /** The list scrolled to its last row. */
    public void onLastListItem() {
    }
}
