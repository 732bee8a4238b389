package net.solsaro.android.talos.com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside the pull-to-refresh camera list. Nothing asks it for pinned section headers, so
 * it is a plain ListView.
 */
public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
