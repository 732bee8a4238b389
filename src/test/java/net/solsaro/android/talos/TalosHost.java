package net.solsaro.android.talos;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.solsaro.android.talos.service.UpdateOverviewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: the suite skips it), see README:
 * mvn -o -B test -Dtest=TalosHost -Dsurefire.failIfNoSpecifiedTests=false [-Dtalos.user=admin -Dtalos.password=123456]
 * The stub server and Wi-Fi come from TalosTestBase; Robolectric starts TalosApplication and this starts the
 * manifest's launcher activity, then prints what the screen shows. Given a user and password it signs in there.
 */
public class TalosHost extends TalosTestBase {

    @Test
    public void run() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        print(login);
        String user = System.getProperty("talos.user");
        if (user == null) return;
        ((EditText) login.findViewById(R.id.loginName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("talos.password", ""));
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            print(login);
            return;
        }
        ServiceController<UpdateOverviewService> overview = serveBinding(UpdateOverviewService.class);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Intent service = shadowOf((Application) context).getNextStartedService();
        if (service != null) overview.withIntent(service).startCommand(0, 1);
        settle();
        print(main);
    }

    /** Lets the app talk to the server and lay out its views for a few seconds. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) print(dialog.getWindow().getDecorView());
        }
    }

    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof EditText) System.out.println("[" + ((EditText) view).getHint() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
