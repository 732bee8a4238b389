/*
 * Runs the "my" tab of MainActivity in Robolectric against the server TalosTestBase starts. openMy
 * signs in, starts MainActivity, taps the main_my tab and idles the main looper so the tab's views
 * exist before a test reads them. Each test then taps rows and checks what they leave behind:
 * values in the user's SharedPreferences file, the next started activity, toasts, or the newest
 * message dialog. The password test changes guest's password at the server and sets it back in a
 * finally block, so later tests that sign in as guest with "guest" still work.
 */
package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import net.solsaro.android.talos.activity.ChangePasswordActivity;
import net.solsaro.android.talos.activity.LoginActivity;
import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.activity.VersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTest extends TalosTestBase {

    /**
     * Set by openMy, which each test calls before using it.
     */
    private MainActivity main;

    private void openMy(String name, String password) throws Exception {
        main = startMain(name, password);
        main.findViewById(R.id.main_my).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void togglesAboutVersionAndSwitchAccount() throws Exception {
        openMy("admin", "123456");
        // The decor view spans the whole window, so text() finds the shown fragment's views by id.
        View my = main.getWindow().getDecorView();
        assertEquals("admin", text(my, R.id.txtLoginName));
        assertEquals("关于(V3.82)", text(my, R.id.txtAbout));
        // The getBoolean defaults are the opposite of the expected values, so a key that was never
        // written fails the assert instead of passing by default.
        main.findViewById(R.id.status).performClick();
        main.findViewById(R.id.isUpstart).performClick();
        assertFalse(context.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true));
        assertTrue(context.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("isUpstart", false));
        main.findViewById(R.id.ly_verson).performClick();
        // started() checks that the row launched VersionActivity; building it from that intent and
        // waiting for a BitmapDrawable background shows its image was set.
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, started(main, VersionActivity.class)).setup().get();
        waitFor(() -> version.findViewById(R.id.imgVersion).getBackground() instanceof BitmapDrawable);

        // The switch-account row asks first: the positive button of the newest message dialog
        // confirms, and the idle runs the click's work before the token must read as empty and
        // LoginActivity must be started.
        main.findViewById(R.id.changeAccount).performClick();
        latestMessageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", context.getSharedPreferences("admin", Context.MODE_PRIVATE).getString("token", ""));
        started(main, LoginActivity.class);
    }

    @Test
    public void changePasswordChecksInputThenAsksTheServer() throws Exception {
        openMy("guest", "guest");
        // Each row holds the old, new and confirm text, then the toast expected on tapping sure,
        // in the order the screen checks them. For example, {"guest","guest",""} gets the
        // same-password toast, not the empty-confirm one. The null row is the valid input that
        // reaches the server.
        String[][] checks = {{"", "", "", "请输入原密码！"}, {"guest", "", "", "请输入新密码！"},
                {"guest", "guest", "", "原密码和新密码一样！"}, {"guest", "new", "", "请再次输入新密码！"},
                {"guest", "new", "other", "两次密码输入不一致！"}, {"guest", "new", "new", null}};
        main.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started(main, ChangePasswordActivity.class)).setup().get();
        int[] fields = {R.id.old_password, R.id.new_password, R.id.confirm_password};
        try {
            for (String[] check : checks) {
                for (int i = 0; i < 3; i++) ((EditText) change.findViewById(fields[i])).setText(check[i]);
                // The dialog and token from before the tap let the valid case spot a new dialog
                // and a changed token.
                AlertDialog before = latestMessageDialog();
                String token = context.getSharedPreferences("guest", Context.MODE_PRIVATE).getString("token", "");
                change.findViewById(R.id.sure).performClick();
                if (check[3] != null) {
                    assertEquals(check[3], ShadowToast.getTextOfLatestToast());
                    continue;
                }
                // The reply arrives later on the main looper, so dialogAfter waits for a dialog
                // newer than before; the token must then differ, and the positive button must
                // finish the activity.
                AlertDialog success = dialogAfter(before);
                assertEquals("修改密码成功！", message(success));
                assertFalse(token.equals(context.getSharedPreferences("guest", Context.MODE_PRIVATE).getString("token", "")));
                success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(getMainLooper()).idle();
                assertTrue(change.isFinishing());
            }
        } finally { // guest's password back for the other tests, unchecked, whatever failed above
            // Reverses the last check (old "new", new and confirm "guest") and asserts nothing, so
            // a failure here cannot hide the one that led to this block.
            for (int i = 0; i < 3; i++) ((EditText) change.findViewById(fields[i])).setText(i == 0 ? "new" : "guest");
            AlertDialog before = latestMessageDialog();
            change.findViewById(R.id.sure).performClick();
            // Allows at most 250 rounds of 20 ms, about 5 seconds, idling the looper so the reply
            // is handled within this test; if no dialog comes, it gives up silently.
            for (int i = 0; i < 250 && latestMessageDialog() == before; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void shareSendsTheServersImage() throws Exception {
        openMy("admin", "123456");
        main.findViewById(R.id.ly_share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }
}
