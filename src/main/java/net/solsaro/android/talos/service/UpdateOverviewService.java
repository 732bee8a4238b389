/*
 * Polls the server for the current user's overview rows, turns each row of the reply into a
 * TbmOverviewSY and passes the resulting list to a listener. It then sets a 10-second alarm that
 * starts the service again through UpdateOverviewReceiver. A client binds, gets this instance from
 * UpdateOverviewBinder and sets the listener, while each startService call issues one request. The
 * overviews list is the only state carried between loads, and the alarm chain continues only while
 * a listener is set.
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

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.dto.TbmOverviewSY;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.receiver.UpdateOverviewReceiver;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷新盾构机工作总览服务
 */
public class UpdateOverviewService extends Service {

    /**
     * 绑定类
     */
    public class UpdateOverviewBinder extends Binder {
        /**
         * 获取当前服务类
         * @return 返回当前服务类
         */
        public UpdateOverviewService getService(){
            // Lets a bound client call setOnUpdateOverviewListener on the running service; onBind
            // creates a new binder for each bind, but every binder returns this same instance.
            return UpdateOverviewService.this;
        }
    }

    /**
     * 盾构机集合
     */
    private List<TbmOverviewSY> overviews=new ArrayList<>();
    /**
     * 更新总览事件
     */
    private OnUpdateOverviewListener onUpdateOverviewListener;

    /**
     * 设置刷新监听事件
     * @param onUpdateOverviewListener 刷新由总览维护
     */
    public void setOnUpdateOverviewListener(OnUpdateOverviewListener onUpdateOverviewListener){
        // Passing null stops delivery and, with it, the next alarm, since both reply paths
        // schedule it only when a listener is set.
        this.onUpdateOverviewListener = onUpdateOverviewListener;
    }

    /**
     * 服务建立
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 服务绑定
     * @param intent 绑定意图
     * @return 返回当前服务类
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateOverviewBinder();
    }

    /**
     * 服务开始运行，加载工作总览
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            // Each start runs one load; further loads come only from the alarm the reply handler
            // sets.
            loadOverview();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务解绑定
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 服务停止
     */
    @Override
    public void onDestroy() {
        Log.d("调试服务", "服务销毁了");
        super.onDestroy();
    }

    /**
     * 加载工作总览数据
     */
    private void loadOverview(){
        // The list is cleared when the request is sent and again when its reply arrives, so two
        // loads in flight do not add up. The listener receives this same list object, so any
        // reference it keeps is emptied on the next load.
        overviews.clear();
        // userid is the id stored in the per-user preference file named by the CurrentUser
        // loginName, or empty when that file holds none; lineState is always sent as 99.
        Client.getInstance().get(TalosApplication.getContext(),
                getString(R.string.i_main_overview_GetGridDataSY) +
                        "?userid=" + getApplicationContext().getSharedPreferences(getApplicationContext().getSharedPreferences("CurrentUser",MODE_PRIVATE).getString("loginName",null),MODE_PRIVATE).getString("id","") +
                        "&lineState=99",
                null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                overviews.clear();
                                JSONArray jaData = response.getJSONArray("Data");
                                // Every row must carry each key read below with a usable type,
                                // because a missing key makes getString, getInt or getBoolean
                                // throw. For example, if the third row lacks K002, the first two
                                // rows stay in overviews, the listener is not called, the catch
                                // shows the exception message and no alarm is set.
                                for (int i = 0; i < jaData.length(); i++) {
                                    JSONObject d = jaData.getJSONObject(i);
                                    TbmOverviewSY overviewSY = new TbmOverviewSY();
                                    overviewSY.setB001(d.getString("B001"));
                                    overviewSY.setB001Color(d.getInt("B001Color"));
                                    overviewSY.setB004(d.getString("B004"));
                                    overviewSY.setB004Color(d.getInt("B004Color"));
                                    overviewSY.setB006(d.getString("B006"));
                                    overviewSY.setB006Color(d.getInt("B006Color"));
                                    overviewSY.setB015(d.getString("B015"));
                                    overviewSY.setB015Color(d.getInt("B015Color"));
                                    overviewSY.setB016(d.getString("B016"));
                                    overviewSY.setB016Color(d.getInt("B016Color"));
                                    overviewSY.setBgColor(d.getString("BgColor"));
                                    overviewSY.setCnvtColor(d.getString("CnvtColor"));
                                    overviewSY.setConvertState(d.getInt("ConvertState"));
                                    overviewSY.setEarthAvg(d.getString("EarthAvg"));
                                    overviewSY.setId(d.getString("Id"));
                                    // Two JSON keys differ from their setters: IsAbnormal feeds
                                    // setAbnormal and TbmType feeds setTbmtype; every other key
                                    // matches its setter's name.
                                    overviewSY.setAbnormal(d.getBoolean("IsAbnormal"));
                                    overviewSY.setK002(d.getString("K002"));
                                    overviewSY.setLineName(d.getString("LineName"));
                                    overviewSY.setLineStateCode(d.getString("LineStateCode"));
                                    overviewSY.setLineStateName(d.getString("LineStateName"));
                                    overviewSY.setProjectName(d.getString("ProjectName"));
                                    overviewSY.setRingNum(d.getString("RingNum"));
                                    overviewSY.setRingTotal(d.getString("RingTotal"));
                                    overviewSY.setSectionName(d.getString("SectionName"));
                                    overviewSY.setTransfersDate(d.getString("TransfersDate"));
                                    overviewSY.setWorkStateCode(d.getString("WorkStateCode"));
                                    overviewSY.setWorkStateName(d.getString("WorkStateName"));
                                    overviewSY.setTbmtype(d.getString("TbmType"));
                                    overviews.add(overviewSY);
                                }
                                // The listener gets the live list and only then is the alarm set;
                                // with no listener, the parsed rows simply stay in overviews.
                                if (onUpdateOverviewListener!=null) {
                                    onUpdateOverviewListener.OnUpdateOverview(overviews);
                                    // 1000 * 10 puts the trigger 10 seconds past elapsedRealtime.
                                    // Request code 0 and an equal intent yield the same
                                    // PendingIntent, so set replaces any alarm still pending for
                                    // UpdateOverviewReceiver rather than queuing another, and
                                    // overlapping loads leave a single refresh pending.
                                    AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
                                    long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * 10;
                                    Intent it = new Intent(getApplicationContext(),  UpdateOverviewReceiver.class);
                                    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
                                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
                                }
                            }else{
                                // With success false, the toast shows the text under msg if
                                // non-empty, else the text under Message. This path sets no alarm,
                                // so refreshing stops until the service is started again.
                                Toast.makeText(TalosApplication.getContext(), response.getString(response.getString("msg").length()>0?"msg":"Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exc) {
                            // On a reply that cannot be read no alarm is scheduled, so the refresh
                            // cycle stops until something starts the service again.
                            Toast.makeText(TalosApplication.getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // JsonHttpResponseHandler calls this overload when the error body is a JSON
                    // object or there is no body. Error bodies that are plain text or a JSON array
                    // go to other onFailure overloads, which are not overridden here and set no
                    // alarm.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A request that times out or reaches no server still brings the next load.
                        if (onUpdateOverviewListener!=null) {
                            AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
                            long triggerAtTime = SystemClock.elapsedRealtime() + 1000 * 10;
                            Intent it = new Intent(getApplicationContext(),  UpdateOverviewReceiver.class);
                            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, it, 0);
                            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
                        }
                    }
                });
    }

}
