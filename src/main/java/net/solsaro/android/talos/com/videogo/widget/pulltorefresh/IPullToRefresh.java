package net.solsaro.android.talos.com.videogo.widget.pulltorefresh;

public interface IPullToRefresh {

    /**
     * Which pulls a PullToRefreshBase answers: none, or a pull down from the start of its view.
     */
    enum Mode {
        DISABLED, PULL_FROM_START
    }
}
