package net.solsaro.android.talos.com.videogo.widget.pulltorefresh;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Called with the inner view's overscroll. A drag that brings a vertical list back to its top
     * and keeps going overscrolls past the start; the wrapper then takes the rest of that touch as
     * its pull.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        if (isTouchEvent && view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL
                && scrollY + deltaY < 0) {
            view.startPull();
        }
    }
}
