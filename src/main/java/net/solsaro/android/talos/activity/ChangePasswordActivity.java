/*
 * Lets the signed-in user change their password: the form is checked locally, then the old and new
 * passwords are posted to the server with the id and login name kept in that user's own
 * preferences. The user is found in two steps: the "CurrentUser" preferences hold the login name,
 * and a preferences file named after that login name holds the id, login name and token. On
 * success the token returned by the server replaces the stored one and a dialog closes the screen;
 * on failure a toast shows the server's msg or a default text.
 */
package net.solsaro.android.talos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity {
    /**
     * These fields are bound in init and read by both validate and the click handler, so neither
     * works before onCreate has run.
     */
    private EditText old_password;
    private EditText new_password;
    private EditText confirm_password;
    private Button sure;
    // 头部标题栏
    private HeadBar headBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        //init headbar
        headBar = new HeadBar(this, false, R.color.head_bar_color);
        headBar.setTitle("修改密码");
        // init must follow setContentView, since it looks up the form views in that layout.
        init();
    }

    /**
     * 初始化页面元素
     */
    private void init(){
        old_password = (EditText)findViewById(R.id.old_password);
        new_password = (EditText)findViewById(R.id.new_password);
        confirm_password = (EditText)findViewById(R.id.confirm_password);
        sure = (Button)findViewById(R.id.sure);

        // Nothing is sent unless validate passes, so the server only sees a non-empty new password
        // that differs from the old one and matches the confirmation.
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (validate()) {
                    // The login name saved at login picks which per-user preferences file to read;
                    // the same two-step lookup is repeated in the response handler.
                    SharedPreferences currentUserPref = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
                    String loginName = currentUserPref.getString("loginName",null);
                    SharedPreferences pref = getSharedPreferences(loginName,Context.MODE_PRIVATE);
                    RequestParams params = new RequestParams();
                    // Id and LoginName come from the per-user file; a missing key is sent as an
                    // empty string.
                    params.put("Id", pref.getString("id", ""));
                    params.put("LoginName", pref.getString("loginName", ""));
                    params.put("Password", new_password.getText().toString());
                    params.put("OldPassword", old_password.getText().toString());
                    Client.getInstance().post(ChangePasswordActivity.this, getString(R.string.i_changepassword), params, new ProgressJsonHttpResponseHandler(ChangePasswordActivity.this) {
                        @Override
                        public void success(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // Success needs the "success" key to be present and true; a
                                // missing key counts as failure instead of throwing.
                                if (response.has("success") && response.getBoolean("success")) {
                                    SharedPreferences currentUserPref = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
                                    String loginName = currentUserPref.getString("loginName", null);
                                    SharedPreferences pref = getSharedPreferences(loginName, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // The new token from Data.Token overwrites the stored one. If
                                    // Data or Token is missing the call throws before commit, so
                                    // the old token is kept and the catch below shows the
                                    // exception text.
                                    editor.putString("token", response.getJSONObject("Data").getString("Token"));
                                    editor.commit();
                                    // 弹出提示框
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePasswordActivity.this);
                                    dialog.setMessage("修改密码成功！");
                                    // The screen closes only when the user taps the button, not as
                                    // soon as the dialog appears.
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ChangePasswordActivity.this.finish();
                                        }
                                    });
                                    dialog.create().show();
                                } else {
                                    // Prefers the server's msg text; without one, the fixed
                                    // failure text is shown.
                                    Toast.makeText(ChangePasswordActivity.this,
                                            response.has("msg") ? response.getString("msg") : "修改密码失败！",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(ChangePasswordActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 验证输入
     */
    private Boolean validate() {
        // Checks run in a fixed order and stop at the first failure, which shows a toast and puts
        // focus on the field to correct. Example: old "a", new "a", confirm empty fails at the
        // third check on the new field, not at the empty confirm field.
        if (old_password.getText().length() == 0) {
            Toast.makeText(ChangePasswordActivity.this, "请输入原密码！", Toast.LENGTH_LONG).show();
            // Clearing focus first and then requesting it puts the cursor back on this field.
            old_password.clearFocus();
            old_password.requestFocus();
            return false;
        } else if (new_password.getText().length() == 0) {
            Toast.makeText(ChangePasswordActivity.this, "请输入新密码！", Toast.LENGTH_LONG).show();
            new_password.clearFocus();
            new_password.requestFocus();
            return false;
        } else if (old_password.getText().toString().equals(new_password.getText().toString())) {
            Toast.makeText(ChangePasswordActivity.this, "原密码和新密码一样！", Toast.LENGTH_LONG).show();
            new_password.clearFocus();
            new_password.requestFocus();
            return false;
        } else if (confirm_password.getText().length() == 0) {
            Toast.makeText(ChangePasswordActivity.this, "请再次输入新密码！", Toast.LENGTH_LONG).show();
            confirm_password.clearFocus();
            confirm_password.requestFocus();
            return false;
        } else if (!confirm_password.getText().toString().equals(new_password.getText().toString())) {
            Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致！", Toast.LENGTH_LONG).show();
            confirm_password.clearFocus();
            confirm_password.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
