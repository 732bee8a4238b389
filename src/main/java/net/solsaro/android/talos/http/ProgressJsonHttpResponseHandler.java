/*
 * Adds a progress dialog and a server status check to the library's JSON handler. onStart shows a
 * loading dialog and onFinish dismisses it, calling the start and finish hooks. A JSON object
 * whose "code" field is present, non-null and not 200 triggers a re-login prompt that clears the
 * user's preferences and opens LoginActivity. Any other object, and any array, goes to the success
 * hooks. Subclasses override the empty start, finish, success and failure methods instead of the
 * library callbacks.
 */
package net.solsaro.android.talos.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.LoginActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressJsonHttpResponseHandler extends JsonHttpResponseHandler {

    private ProgressDialog progressDialog;
    private Context context;

    /**
     * Context may be null: the dialog and toasts are then skipped in the null-checked callbacks.
     */
    public ProgressJsonHttpResponseHandler(Context context) {

        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try
        {
            // Objects without "code", or with a null "code", count as success. For example,
            // {"code":200} reaches success, while {"code":401} shows the prompt and success is not
            // called.
            if (response.has("code") && !response.isNull("code") && response.getInt("code") != 200) {
                new AlertDialog.Builder(context)
                        .setMessage("超时，请重新登录！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Edits the per-user file named by CurrentUser's loginName.
                                // clear() then empties that whole file, and commit writes it
                                // synchronously. The CurrentUser file itself is not touched.
                                SharedPreferences.Editor editor = context.getSharedPreferences(
                                        context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
                                                .getString("loginName", null), Context.MODE_PRIVATE).edit();
                                editor.remove("loginName");
                                editor.remove("token");
                                editor.remove("id");
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        })
                        .show();
            }
            else {
                // Exceptions thrown by a subclass's success hook are also caught below and shown
                // as a toast.
                success(statusCode, headers, response);
            }

        } catch (Exception e) {

            // Also reached when "code" is not an integer, because getInt then throws.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        success(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        if (context != null)
            Toast.makeText(context, context.getString(R.string.common_connect_failed), Toast.LENGTH_LONG).show();

        failure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        // Only a 404 produces a toast. This overload calls neither super nor the failure hook, so
        // subclasses see only finish.
        if (statusCode == 404) {
            Toast.makeText(context, context.getString(R.string.common_interface_not_exist), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is created only when there is a context, and onFinish checks the same
        // condition before dismissing it.
        if (context != null)
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.common_loading_data));

        start();
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // The subclass hook runs before the dialog is dismissed.
        finish();

        if (context != null)
            progressDialog.dismiss();
    }

    /**
     * Empty by default. It is called after the connection-failure toast, for JSON error responses
     * only.
     */
    public void failure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void finish() {
    }

    public void start() {
    }

    public void success(int statusCode, Header[] headers, JSONObject response) {
    }

    public void success(int statusCode, Header[] headers, JSONArray response) {
    }

}
