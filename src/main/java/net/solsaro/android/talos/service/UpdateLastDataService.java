/*
 * Fetches the latest data for the line held in Global, hands the Data string to a listener, and
 * repeats every 10 seconds through an alarm. A client binds, gets this instance from
 * UpdateLastDataBinder and sets the listener. Each startService call runs one load, and the alarm
 * fires UpdateLastDataReceiver, which starts the service again. The loop keeps going only while a
 * listener is set, since both the success and failure paths schedule the alarm only then.
 */
package net.solsaro.android.talos.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.receiver.UpdateLastDataReceiver;
import net.solsaro.android.talos.singleton.Global;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 刷新掘进参数服务
 */
public class UpdateLastDataService extends Service {

    /**
     * Returned from onBind so a bound client can reach this instance and call
     * setOnUpdateLastDataListener.
     */
    public class UpdateLastDataBinder extends Binder {
        /**
         * 获取当前service实例
         * @return 当前service实例
         */
        public UpdateLastDataService getService(){
            return UpdateLastDataService.this;
        }
    }

    public void setOnUpdateLastDataListener(OnUpdateLastDataListener onUpdateLastDataListener){
        this.onUpdateLastDataListener = onUpdateLastDataListener;
    }

    /**
     * Receives each successful Data string; while it is null, successful replies are read but not
     * delivered, and no next alarm is set.
     */
    private OnUpdateLastDataListener onUpdateLastDataListener;

    /**
     * 服务建立
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * 服务绑定
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateLastDataBinder();
    }
    /**
     * 服务开启，进行数据的加载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start sends exactly one request. The next one comes only from the alarm set after a
        // successful load or a request that failed.
        loadLastData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d("不在Fragment调试LastData服务", "服务销毁了");
        super.onDestroy();
    }

    /**
     * 加载最新的掘进数据
     */
    private void loadLastData(){
        // The URL is the i_datamonitordetail_gettbmlastdata string resource plus a lineid read
        // from Global at the moment of each load, so a changed line takes effect on the next
        // cycle.
        Client.getInstance().get(TalosApplication.getContext(),
                getString(R.string.i_datamonitordetail_gettbmlastdata) + "?lineid=" + Global.getInstance().getLineId(),
                null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                String data = response.getString("Data");
                                if (onUpdateLastDataListener!=null) {
                                    onUpdateLastDataListener.OnUpdateLastData(data);
                                    // triggerAtTime is 10 000 ms past now on the since-boot clock,
                                    // and the WAKEUP type wakes the device for it. Request code 0
                                    // and an equal intent give the same PendingIntent each time,
                                    // so set replaces any alarm still pending for this receiver
                                    // instead of adding a second one.
                                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * 10;
                                    Intent it = new Intent(getApplicationContext(), UpdateLastDataReceiver.class);
                                    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
                                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
                                }
                            } else {
                                // When success is false, the toast shows msg if it is non-empty,
                                // otherwise Message, and no alarm is set. If msg is absent,
                                // getString throws and the catch below shows that exception's
                                // message.
                                Toast.makeText(TalosApplication.getContext(), response.getString(response.getString("msg").length()>0?"msg":"Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exc) {
                            // A reply that cannot be read shows its message and schedules no
                            // further alarm, so polling stops until the service is started again.
                            Toast.makeText(TalosApplication.getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A request that times out or reaches no server still brings the next load.
                        if (onUpdateLastDataListener!=null) {
                            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                            long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * 10;
                            Intent it = new Intent(getApplicationContext(), UpdateLastDataReceiver.class);
                            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
                        }
                    }
                });
    }

}
