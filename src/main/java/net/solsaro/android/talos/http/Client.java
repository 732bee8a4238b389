/*
 * Sends GET and POST requests to relative paths under a server URL read from a string resource,
 * through one shared AsyncHttpClient. Before each request it checks that a network is active
 * (showing a toast if not). Unless the path is in a short list of login-related paths, it also
 * requires either the user's isUpstart flag or a non-mobile connection, and silently drops the
 * request otherwise. attachToken then sets the timeout and Authorization header on the shared
 * client from the current user's preferences, so every request carries the latest token state.
 */
package net.solsaro.android.talos.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;

import org.apache.http.HttpEntity;

public class Client {

    /**
     * Created eagerly when the class loads, so every caller shares the same HTTP client and its
     * headers.
     */
    private static Client instance = new Client();

    public static Client getInstance() {
        return instance;
    }

    private Client() {
    }

    /**
     * Read during class initialisation, so TalosApplication's context must already exist when
     * Client is first touched.
     */
    public static final String baseUrl = TalosApplication.getContext().getResources().getString(R.string.ServerUrl);

    /**
     * Headers set on this client persist between calls, which is why attachToken re-sets or
     * removes Authorization before each request.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Plain concatenation with no separator added, so baseUrl or url must supply any slash between
     * them.
     */
    private String convertToAbsoluteUrl(String url) {
        return baseUrl + url;
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Callers run this only after isNetworkAvailable has returned true, so networkInfo is expected
     * to be non-null here.
     */
    private boolean isAllowContinue(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        SharedPreferences preferences = context.getSharedPreferences(
                context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
                        .getString("loginName", null), Context.MODE_PRIVATE);

        boolean isUpstart = preferences.getBoolean("isUpstart", false);

        // For example, with isUpstart false a mobile connection returns false and the request is
        // skipped, with no callback to the handler. Wi-Fi returns true.
        return isUpstart ? true : networkInfo.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 不受网络类型限制的接口的String
     */
    private static List<String> loginStrs = new ArrayList<String>() {
        {
            // Paths are matched with exact string equality against the url argument, so they must
            // be passed in exactly this relative form.
            add("open/update/GetLoginBackground");
            add("open/appdata/islogin");
            add("open/member/login");
        }
    };

    public void get(Context context, String url, RequestParams params,
                    AsyncHttpResponseHandler responseHandler) {
        // 判断网络状态，不可用直接返回，不再请求
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.common_network_unavailable), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        //判断是否是全局更新，是否是非移动网络
        if (!loginStrs.contains(url) && !isAllowContinue(context))
            return;

        // Refreshes the header just before sending, so a login or logout since the last request
        // takes effect.
        attachToken();
        asyncHttpClient.get(convertToAbsoluteUrl(url), params, responseHandler);
    }

    public void post(Context context, String url, HttpEntity entity,
                     AsyncHttpResponseHandler responseHandler) {
        // 判断网络状态，不可用直接返回，不再请求
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.common_network_unavailable), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (!loginStrs.contains(url) && !isAllowContinue(context))
            return;

        attachToken();
        // This overload sends the entity body with content type "application/json". The
        // RequestParams overload below lets the library encode parameters instead.
        asyncHttpClient.post(context, convertToAbsoluteUrl(url), entity, "application/json",
                responseHandler);
    }

    public void post(Context context, String url, RequestParams params,
                     AsyncHttpResponseHandler responseHandler) {
        // 判断网络状态，不可用直接返回，不再请求
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.common_network_unavailable), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (!loginStrs.contains(url) && !isAllowContinue(context))
            return;

        attachToken();
        asyncHttpClient.post(convertToAbsoluteUrl(url), params, responseHandler);
    }

    private void attachToken() {

        // AsyncHttpClient takes this value in milliseconds, giving 100 seconds for each request.
        asyncHttpClient.setTimeout(100000);

        SharedPreferences preferences = TalosApplication.getContext().getSharedPreferences(
                TalosApplication.getContext().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
                        .getString("loginName", null), Context.MODE_PRIVATE);

        // 如果已经登录添加token到header中
        if (preferences.getString("token", "").length() > 0)
            asyncHttpClient.addHeader("Authorization", preferences.getString("token", ""));
        else {
            // 否则移除Authorization头
            asyncHttpClient.removeHeader("Authorization");
        }
    }


}
