/*
 * Turns each alarm that UpdateLastDataService sets into its next start. The loginName in the
 * CurrentUser preferences names the per-user file whose isUpdateOverview flag decides whether the
 * service restarts, the same flag UpdateOverviewReceiver reads; an unset flag defaults to true.
 */
package net.solsaro.android.talos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.service.UpdateLastDataService;

public class UpdateLastDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shared = TalosApplication.getContext().getSharedPreferences(TalosApplication.getContext().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE);
        if(shared.getBoolean("isUpdateOverview",true)) {
            Intent i = new Intent(context, UpdateLastDataService.class);
            context.startService(i);
        }
    }
}
