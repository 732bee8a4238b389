package net.solsaro.android.talos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.activity.ShieldItemsViewActivity;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.service.UpdateLastDataService;
import net.solsaro.android.talos.service.UpdateOverviewService;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the stub server on the ServerUrl port, Wi-Fi as a device would
 * have it, and a wait that idles the main looper while loopj talks to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalosTestBase {
    protected static StubServer server;

    protected Context context;

    @Before
    public void startServerAndWifi() throws Exception {
        if (server == null) server = StubServer.start(8080);
        context = RuntimeEnvironment.getApplication();
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Lets the requests a test started end within it: the main looper is emptied between tests, so a
     * request still running would deliver its finish without its start to the next test.
     */
    @After
    public void letRequestsEnd() throws Exception {
        Field field = Client.class.getDeclaredField("asyncHttpClient");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(Client.getInstance())).getThreadPool();
        waitFor(() -> {
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return quiet && pool.getActiveCount() == 0;
        });
    }

    protected void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in at the server and stores the user as LoginActivity does, for tests that start behind sign-in. */
    protected void signIn(String name, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                context.getString(R.string.ServerUrl) + context.getString(R.string.i_login)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("LoginName=" + URLEncoder.encode(name, "UTF-8") + "&Password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        JSONObject data;
        try (InputStream in = connection.getInputStream()) {
            data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("Data");
        }
        context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("loginName", name).commit();
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("loginName", name)
                .putString("token", data.getString("Token")).putString("id", data.getString("Id")).commit();
    }

    /** Idles the main looper until the condition holds (the server's replies arrive on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for the server");
    }

    /** Sets the user's auto update (isUpdateOverview): off, the services load once and set no next load. */
    protected void autoUpdate(String user, boolean on) {
        context.getSharedPreferences(user, Context.MODE_PRIVATE).edit().putBoolean("isUpdateOverview", on).commit();
    }

    /** The last-data service as serveLastData serves it (tests run its start commands). */
    protected ServiceController<UpdateLastDataService> lastDataService;

    /** Signs in as admin and makes the last-data service bindable, as the live screens need. */
    protected void serveLastData() throws Exception {
        signIn("admin", "123456");
        lastDataService = serveBinding(UpdateLastDataService.class);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title HeadBar shows in the activity's action bar. */
    protected String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title_text)).getText().toString();
    }

    /** Robolectric only records bindService: this serves it with a real, created instance of the service. */
    protected <T extends Service> ServiceController<T> serveBinding(Class<T> serviceClass) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        Intent intent = new Intent(context, serviceClass);
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, serviceClass), controller.get().onBind(intent));
        return controller;
    }

    /** The overview's service as startMain serves it (tests run its start commands). */
    protected ServiceController<UpdateOverviewService> overviewService;

    /** Signs in and opens the main screen as LoginActivity does (permissions granted, the overview's service bindable). */
    protected MainActivity startMain(String name, String password) throws Exception {
        signIn(name, password);
        shadowOf((Application) context).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
        overviewService = serveBinding(UpdateOverviewService.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the item pages with the extras ShieldItemsActivity gives them (the last-data service bindable). */
    protected ShieldItemsViewActivity openItems(String tbmType, String lineId, String lastDataString, int index) {
        serveBinding(UpdateLastDataService.class);
        Intent intent = new Intent(context, ShieldItemsViewActivity.class).putExtra("TbmType", tbmType)
                .putExtra("lastDataString", lastDataString).putExtra("lineId", lineId).putExtra("currentItemIndex", index);
        return Robolectric.buildActivity(ShieldItemsViewActivity.class, intent).setup().get();
    }

    /** The view of page index of the pager (null for pages more than one away from the current one). */
    protected View itemPage(ShieldItemsViewActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.device_viewpager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Lets the bridge view's page finish loading (each time it loads) and returns the handler call made into it: [name, data]. */
    protected JSONArray pageCall(WebView web) throws Exception {
        waitFor(() -> {
            if (shadowOf(web).getLastLoadedUrl() != null) shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            return shadowOf(web).getLastEvaluatedJavascript() != null;
        });
        String script = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONArray("[" + script.substring("bridgeCall(".length(), script.length() - 1) + "]");
    }

    /** The newest message dialog (not a progress dialog), once it is newer than the given one. */
    protected AlertDialog dialogAfter(AlertDialog before) throws Exception {
        waitFor(() -> latestMessageDialog() != before);
        return latestMessageDialog();
    }

    protected AlertDialog latestMessageDialog() {
        AlertDialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) latest = (AlertDialog) dialog;
        }
        return latest;
    }

    protected String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The next screen the activity starts, once it has started one. */
    protected Intent nextStarted(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen the activity starts, checked to be the given one. */
    protected Intent started(Activity activity, Class<? extends Activity> screen) throws Exception {
        Intent intent = nextStarted(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
