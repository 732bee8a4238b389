package net.solsaro.android.talos.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: a framework Activity (HeadBar uses its action bar) that registers
 * itself with ActivityCollector while it lives.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().removeActivity(this);
    }
}
