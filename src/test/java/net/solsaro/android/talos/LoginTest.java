/*
 * Checks the sign-in screen: the background fetched from the server, the input checks and server
 * messages shown in dialogs, the password eye toggle, forwarding to the main screen on a stored
 * valid token, and a rejected token sending the user back to sign-in. Each test drives clicks and
 * reads the latest dialog, the activity started or the per-user shared preferences.
 */
package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import net.solsaro.android.talos.activity.LoginActivity;
import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.activity.TalosApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends TalosTestBase {

    private LoginActivity login;

    private LoginActivity startLogin() {
        // setup() runs the activity through create, start and resume; resume is where a stored
        // token forwards to MainActivity.
        return login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startShowsSignInWithTheServersBackground() throws Exception {
        assertTrue(context instanceof TalosApplication);
        startLogin();
        // The layout's own background is replaced by a BitmapDrawable once the server image has
        // loaded, so the test waits for that type.
        waitFor(() -> login.findViewById(R.id.loginBackground).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void signInChecksInputShowsServerMessageAndOpensMain() throws Exception {
        startLogin();
        EditText name = (EditText) login.findViewById(R.id.loginName);
        EditText password = (EditText) login.findViewById(R.id.password);
        login.findViewById(R.id.btnLogin).performClick();
        // Each click is followed by dialogAfter with the dialog seen last, so each message is read
        // from the dialog that click raised.
        AlertDialog dialog = dialogAfter(null);
        assertEquals("用户名不能为空！", message(dialog));
        name.setText("admin");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("密码不能为空！", message(dialog = dialogAfter(dialog)));
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // Both fields are now filled, so this message comes from the server's reply to a wrong
        // password.
        assertEquals("用户名或密码错误", message(dialogAfter(dialog)));

        // The eye toggles the password between plain text and masked on each click.
        login.findViewById(R.id.eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        password.setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        started(login, MainActivity.class);
        // Preferences are stored in a file named by the user; a successful sign-in writes the id
        // "1" and a non-empty token there.
        assertEquals("1", context.getSharedPreferences("admin", Context.MODE_PRIVATE).getString("id", null));
        assertFalse(context.getSharedPreferences("admin", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    @Test
    public void storedValidTokenForwardsOnResume() throws Exception {
        // signIn stores a token for "guest" beforehand, so starting the login screen forwards
        // without any input.
        signIn("guest", "guest");
        started(startLogin(), MainActivity.class);
    }

    @Test
    public void rejectedTokenAsksToSignInAgainAndClearsTheUser() throws Exception {
        autoUpdate("admin", false);
        MainActivity main = startMain("admin", "123456");
        // Overwrites the stored token so the next server request is rejected.
        context.getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        // Switching to the "my" tab and back to overview makes the overview request again with the
        // bad token.
        main.findViewById(R.id.main_my).performClick();
        main.findViewById(R.id.main_overview).performClick();
        AlertDialog dialog = dialogAfter(null);
        assertEquals("超时，请重新登录！", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button before the cleared token and the started
        // activity are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("", context.getSharedPreferences("admin", Context.MODE_PRIVATE).getString("token", ""));
        started(main, LoginActivity.class);
    }
}
