package net.solsaro.android.talos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.service.UpdateOverviewService;

/**
 * 刷新总览alarm接收器
 */
public class UpdateOverviewReceiver extends BroadcastReceiver {
    /**
     * Fired by the alarm UpdateOverviewService sets after each successful load or failed request;
     * starting the service again continues the 10-second cycle.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shared = TalosApplication.getContext().getSharedPreferences(TalosApplication.getContext().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE);
        // A missing flag means enabled, and false stops the cycle here.
        if(shared.getBoolean("isUpdateOverview",true)) {
            Intent i = new Intent(context, UpdateOverviewService.class);
            context.startService(i);
        }
    }
}
