package net.solsaro.android.talos.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one "确定" button; the listener (may be null) runs when it is pressed.
 */
public class Dialog {

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .create()
                .show();
    }
}
