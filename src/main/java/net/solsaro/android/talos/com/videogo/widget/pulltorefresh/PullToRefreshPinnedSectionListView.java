/*
 * Hosts a PinnedSectionListView inside the pull-to-refresh adapter-view base and fixes pulling to
 * the vertical axis. createRefreshableView builds the inner list, choosing a subclass by SDK
 * level. Both inner subclasses send setEmptyView to the outer widget and keep the list's own
 * setEmptyView reachable through setEmptyViewInternal. On API 9 and later the list also reports
 * each overscroll to OverscrollHelper along with the outer widget.
 */
package net.solsaro.android.talos.com.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import net.solsaro.android.talos.com.videogo.widget.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedSectionListView(Context context, IPullToRefresh.Mode mode) {
        super(context, mode);
    }

    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected final PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView lv;
        // GINGERBREAD is API level 9, the first level where View.overScrollBy exists, so only then
        // is the subclass that overrides it created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalPinnedSectionListViewSDK9(context, attrs);
        } else {
            lv = new InternalPinnedSectionListView(context, attrs);
        }

        return lv;
    }

    class InternalPinnedSectionListView extends PinnedSectionListView implements EmptyViewMethodAccessor  {

        public InternalPinnedSectionListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Empty views set on the list go to the outer widget instead, while setEmptyViewInternal
         * is the path to the list's own implementation.
         */
        public void setEmptyView(View emptyView) {
            PullToRefreshPinnedSectionListView.this.setEmptyView(emptyView);
        }

        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalPinnedSectionListViewSDK9 extends InternalPinnedSectionListView {

        public InternalPinnedSectionListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list's own overscroll result is computed first and returned unchanged; the
            // helper only receives the deltas and scroll positions as an extra notification.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshPinnedSectionListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }
}
