/*
 * Replaces an activity's action bar with a custom view inflated from a layout, and exposes setters
 * for its title, back area and right-hand image and text. The constructor builds everything at
 * once, so any setter can be called right after construction. Touching the back area swaps its
 * icon between pressed and normal drawables. A click finishes the activity unless
 * setBackButtonClick has supplied another listener.
 */
package net.solsaro.android.talos.custom;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import net.solsaro.android.talos.R;

public class HeadBar {
    private Activity activity;
    private Context context;
    private ActionBar actionBar;
    private View customView;
    private TextView titleText;
    private Boolean backClickReplaced = false;
    private Boolean isAlpha;
    private int color;
    private ImageView backImage;
    private LinearLayout backButton;
    private TextView backText;
    private ImageView rightImage;
    private TextView rightText;
    private Spinner dropList;

    /**
     * The activity must have an action bar, because addBar uses the result of getActionBar()
     * without checking it; color is a colour resource id, not an ARGB value.
     */
    public HeadBar(Activity activity, Boolean isAlpha, int color) {
        context = activity.getApplicationContext();
        actionBar = activity.getActionBar();
        this.activity = activity;
        this.isAlpha = isAlpha;
        this.color = color;
        addBar();
    }

    private void addBar() {
        // Inflating with no parent means the layout's root layout parameters are not applied;
        // setCustomView then adds the view to the bar.
        customView = LayoutInflater.from(context).inflate(R.layout.custom_actionbar, null);
        customView.setBackgroundColor(context.getResources().getColor(color));
        titleText = (TextView) customView.findViewById(R.id.title_text);
        backImage = (ImageView) customView.findViewById(R.id.back_image);
        backButton = (LinearLayout) customView.findViewById(R.id.back_button);
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch listener only swaps icons and returns false, so the click listener
                // still receives the same gesture.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backImage.setImageDrawable(context.getResources().getDrawable(R.drawable.touch_actionbar_back));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        backImage.setImageDrawable(context.getResources().getDrawable(R.drawable.actionbar_back));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once setBackButtonClick has run, the flag keeps the default listener from
                // finishing the activity.
                if (!backClickReplaced) {
                    activity.finish();
                }
            }
        });
        backText = (TextView) customView.findViewById(R.id.back_text);
        rightImage = (ImageView) customView.findViewById(R.id.right_image);

        dropList = (Spinner) customView.findViewById(R.id.select_spinner);

        // Home, title and up display are turned off so that only the custom view shows in the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);
        rightText = (TextView) customView.findViewById(R.id.right_text);
    }

    public void showRightImg() {
        this.rightImage.setVisibility(View.VISIBLE);
    }

    public void notShowRightImg() {
        this.rightImage.setVisibility(View.GONE);
    }

    /**
     * Setting the text also makes it visible, so no separate show call is needed.
     */
    public void setRightText(String content) {
        rightText.setText(content);
        showRightText();
    }

    /**
     * Enabling or disabling the right text also makes it visible.
     */
    public void setRightTextEnable(Boolean value) {
        this.rightText.setEnabled(value);
        showRightText();
    }

    private void showRightText() {
        this.rightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextOnClickListener(View.OnClickListener onClickListener) {
        rightText.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void disableBackButton() {
        this.backButton.setVisibility(View.GONE);
    }

    /**
     * Setting the right image also makes it visible.
     */
    public void setRightImage(Drawable drawable) {
        this.rightImage.setImageDrawable(drawable);
        showRightImage();
    }

    /**
     * The image replaces the back text, so the text is hidden, and the back icons, so a press no
     * longer swaps them in.
     */
    public void setLeftImage(Drawable drawable) {
        this.backImage.setImageDrawable(drawable);
        this.backButton.setOnTouchListener(null);
        this.backText.setVisibility(View.GONE);
    }

    public void setBackText(String text) {
        this.backText.setText(text);
    }

    private void showRightImage() {
        this.rightImage.setVisibility(View.VISIBLE);
    }

    public void setRightImageOnClickListener(View.OnClickListener onClickListener) {
        this.rightImage.setOnClickListener(onClickListener);
    }

    /**
     * The flag is set before the listener is replaced so the default finish() is disabled.
     */
    public void setBackButtonClick(View.OnClickListener onClickListener) {
        this.backClickReplaced = true;
        this.backButton.setOnClickListener(onClickListener);
    }
}
