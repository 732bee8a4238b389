/*
 * Sends one delete request for the current user each time the service is started, then stops
 * itself; onBind throws, so startService is the only way in.
 */
package net.solsaro.android.talos.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;
import org.json.JSONObject;

public class DeleteService extends Service {
    public DeleteService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            // The CurrentUser file's loginName names the per-user preference file, and that file's
            // own loginName is the value sent, or an empty string when it holds none.
            String name=getSharedPreferences(getSharedPreferences("CurrentUser", MODE_PRIVATE).getString("loginName", null), MODE_PRIVATE).getString("loginName", "");
            RequestParams params = new RequestParams();
            params.put("Name", name);
            params.put("VideoName", "zky");
            Client.getInstance().post(TalosApplication.getContext(), getString(R.string.i_DeleteVideoUser), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                }
            });
        // post only queues the request, so the service stops before the reply arrives, and the
        // empty onSuccess ignores that reply anyway.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
