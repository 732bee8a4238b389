/*
 * Fetches the version record through the shared Client and, inside the asynchronous reply,
 * compares its VersionCode with the installed package's versionCode. A strictly greater code
 * brings up a dialog whose 更新 button hands the full download URL to whatever activity handles
 * ACTION_VIEW; 取消 just closes it. The singleton keeps no state, so each checkUpdate call is an
 * independent request.
 */
package net.solsaro.android.talos.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the server for the newest version and offers it when it is newer than the installed one.
 */
public class AppUpdate {

    private static AppUpdate instance = new AppUpdate();

    public static AppUpdate getInstance() {
        return instance;
    }

    private AppUpdate() {
    }

    /**
     * @param mode the caller's mode (MainActivity passes 1); no caller gives it another meaning
     */
    public void checkUpdate(final Context context, int mode) {
        Client.getInstance().get(context, context.getString(R.string.i_app_GetVersion), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply without success, Data, VersionCode, Url or VersionName, or a failed
                // package lookup, ends in the empty catch: no dialog and no message.
                try {
                    if (response.getBoolean("success")) {
                        JSONObject data = response.getJSONObject("Data");
                        // Equal codes show nothing: server 12 against installed 12 is not an
                        // update.
                        if (data.getInt("VersionCode") > getLocalVersionCode(context)) {
                            // The server's Url is a path appended to Client.baseUrl.
                            final String url = Client.baseUrl + data.getString("Url");
                            new AlertDialog.Builder(context)
                                    .setMessage("发现新版本 " + data.getString("VersionName"))
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    }).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private int getLocalVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Gives "" rather than throwing when the package lookup fails.
     */
    public String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
