/*
 * Builds a hidden bar at the top of the activity's content frame on each init call and wraps it in
 * the TSnackbar held by the public field, through which callers show or dismiss it. Because the
 * content view is a frame, the bar overlays the top of the screen instead of pushing the content
 * down.
 */
package net.solsaro.android.talos.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solsaro.android.talos.activity.NotifyDialogActivity;

/**
 * The notice at the top of the main screen on a mobile network; its action opens the
 * auto-update question (NotifyDialogActivity). Built from plain framework views.
 */
public class TSnackbarUtil {

    private static TSnackbarUtil instance = new TSnackbarUtil();

    public static TSnackbarUtil getInstance() {
        return instance;
    }

    private TSnackbarUtil() {
    }

    /**
     * Null until init runs; each further init replaces it with the newest bar.
     */
    public TSnackbar tsnackbar;

    public void init(final Activity activity) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#323232"));
        bar.setPadding(24, 24, 24, 24);
        TextView message = new TextView(activity);
        message.setText("当前处于2G/3G/4G网络");
        message.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the message all the width the action text leaves.
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(activity);
        action.setText("设置");
        action.setTextColor(Color.YELLOW);
        bar.addView(action);
        bar.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The click listener reads this field when clicked, so it dismisses whichever bar the
        // field holds at that moment before opening NotifyDialogActivity.
        tsnackbar = new TSnackbar(bar);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tsnackbar.dismiss();
                activity.startActivity(new Intent(activity, NotifyDialogActivity.class));
            }
        });
    }

    /**
     * The notice view, shown and hidden in place.
     */
    public static class TSnackbar {
        private View view;

        TSnackbar(View view) {
            this.view = view;
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void dismiss() {
            view.setVisibility(View.GONE);
        }
    }
}
