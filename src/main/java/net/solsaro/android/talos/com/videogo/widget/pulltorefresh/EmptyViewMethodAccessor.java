package net.solsaro.android.talos.com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * Implemented by a list inside a pull-to-refresh wrapper: setEmptyView goes to the wrapper, and
 * setEmptyViewInternal is the list's own setEmptyView.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
