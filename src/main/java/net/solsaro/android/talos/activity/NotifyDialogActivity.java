/*
 * Asks, in a dialog that cannot be cancelled, whether to keep updating data automatically on a
 * mobile network, and stores the answer for the logged-in user. Both buttons look up "loginName"
 * in the "CurrentUser" preferences and use it as the name of that user's preferences file. 继续
 * writes isUpdateOverview as true and 关闭 writes it as false. Each button then finishes the
 * activity.
 */
package net.solsaro.android.talos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

public class NotifyDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前处于2G/3G/4G网络，继续操作将消耗流量，是否关闭数据自动更新?");
        // Back and outside touches cannot dismiss the dialog, so the activity ends only through
        // one of the two buttons, and one of the two values is always written.
        builder.setCancelable(false);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferenceUser = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
                String loginName = preferenceUser.getString("loginName", null);

                // Settings are kept per user: the login name stored at login selects which
                // preferences file holds the flag.
                SharedPreferences preferenceSettings = getSharedPreferences(loginName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferenceSettings.edit();
                editor.putBoolean("isUpdateOverview", true);
                // commit writes synchronously, so the flag is stored before finish returns control
                // to the screen below.
                editor.commit();
                NotifyDialogActivity.this.finish();
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferenceUser = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
                String loginName = preferenceUser.getString("loginName", null);

                SharedPreferences preferenceSettings = getSharedPreferences(loginName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferenceSettings.edit();
                editor.putBoolean("isUpdateOverview", false);
                editor.commit();
                NotifyDialogActivity.this.finish();
            }
        });
        builder.create().show();
    }
}
