package net.solsaro.android.talos.com.videogo.widget.pulltorefresh;

public interface IPullToRefresh {

    /**
     * Which pulls a PullToRefreshBase answers: a pull down from the start of its view.
     */
    enum Mode {
        PULL_FROM_START
    }
}
