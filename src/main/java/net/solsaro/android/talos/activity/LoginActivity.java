/*
 * Signs the user in and, when a token is already stored, sends them straight on to the main
 * screen. On create it binds the form and asks the server for a background image name, then loads
 * that image at screen size and sets it on the root layout. Each onResume checks a stored token
 * with the server and opens MainActivity if the reply is a success. A successful login writes the
 * login name into "CurrentUser" and the login name, token and id into a preferences file named
 * after that login name, which the other screens read back the same way.
 */
package net.solsaro.android.talos.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.Dialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {
    /**
     * Root layout whose background is replaced by the downloaded image once it loads.
     */
    private LinearLayout loginBackground;
    private EditText loginName;
    private EditText password;
    private Button btnLogin;
    private ImageView eye;
    /**
     * Whether the password field shows plain text; each tap on the eye icon flips it.
     */
    private boolean isPasswordVisible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // init runs first because the image callback sets the background on the layout that init
        // binds.
        init();
        initLoginBackground();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just after create, so coming back here with a valid token
        // sends the user on to MainActivity again.
        isLogin();
        super.onResume();
    }

    /**
     * 取得登录界面背景
     */
    private void initLoginBackground() {
        // No params are sent; the reply's Data.Name is the file name of the background image.
        Client.getInstance().get(LoginActivity.this, getString(R.string.i_app_GetLoginBackground), null, new ProgressJsonHttpResponseHandler(LoginActivity.this) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getBoolean throws if "success" is missing, which lands in the catch and
                    // shows the exception text instead of the fixed failure text.
                    if (response.getBoolean("success")) {
                        // 图片加载选项
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)// 打开内存缓存
                                .cacheOnDisk(true)// 打开硬盘缓存
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The screen size in pixels, for example 1080 by 1920, becomes the target
                        // size for the loaded image.
                        ImageSize targetSize = new ImageSize(dm.widthPixels, dm.heightPixels); // 设置图片初始大小 为屏幕大小
                        // Example: a Name of bg.jpg gives the client's base URL followed by
                        // download/login/bg.jpg.
                        String loginBg = Client.baseUrl + "download/login/" + response.getJSONObject("Data").getString("Name");
                        final ImageLoader loader = ImageLoader.getInstance();
                        // 使用ImageLoader加载图片
                        loader.loadImage(loginBg, targetSize, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // Set only when loading completes; until then, or if loading
                                // fails, the layout keeps its own background.
                                loginBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, "连接服务器失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 判断是否已经登录
     */
    private void isLogin() {
        // Uses the application context, so the lookup does not depend on this activity.
        SharedPreferences currentUserPref = TalosApplication.getContext().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        String loginName = currentUserPref.getString("loginName", null);
        SharedPreferences pref = TalosApplication.getContext().getSharedPreferences(loginName, Context.MODE_PRIVATE);
        // The server is asked only when a non-empty token is stored; with none, the login form
        // simply stays.
        if (pref.getString("token", "").length() > 0) {
            Client.getInstance().get(LoginActivity.this, getString(R.string.i_islogin), null, new ProgressJsonHttpResponseHandler(LoginActivity.this) {
                @Override
                public void success(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // A false result does nothing and leaves the form up; a missing "success"
                        // key throws and shows a toast.
                        if (response.getBoolean("success")) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 初始化页面元素
     */
    private void init() {
        loginBackground = (LinearLayout) findViewById(R.id.loginBackground);
        loginName = (EditText) findViewById(R.id.loginName);
        password = (EditText) findViewById(R.id.password);
        eye = (ImageView) findViewById(R.id.eye);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap shows the password in plain text with the visible icon; the next tap
                // hides it again.
                if (isPasswordVisible == false) {
                    eye.setImageResource(R.drawable.password_visible);
                    isPasswordVisible = true;
                    //设置EditText文本为可见的
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eye.setImageResource(R.drawable.password_invisible);
                    isPasswordVisible = false;
                    //设置EditText文本为隐藏的
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank before the request is sent.
                if (validate()) {
                    RequestParams params = new RequestParams();
                    // Values are sent untrimmed, even though validate trims them when checking.
                    params.put("LoginName", loginName.getText().toString());
                    params.put("Password", password.getText().toString());
                    Client.getInstance().post(LoginActivity.this, getString(R.string.i_login), params, new ProgressJsonHttpResponseHandler(LoginActivity.this) {
                        @Override
                        public void success(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // As in the other screens, a missing "success" key counts as
                                // failure rather than throwing.
                                if (response.has("success") && response.getBoolean("success")) {
                                    SharedPreferences currentUserPref = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor currentUserEditor = currentUserPref.edit();
                                    // The login name goes into "CurrentUser" first so the per-user
                                    // file can be found by later screens.
                                    currentUserEditor.putString("loginName", loginName.getText().toString());
                                    currentUserEditor.commit();
                                    // The file is named by the typed login name, so each account
                                    // keeps its own token and id.
                                    SharedPreferences pref = getSharedPreferences(loginName.getText().toString(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("loginName", loginName.getText().toString());
                                    // Token and Id both come from Data; if either is missing the
                                    // call throws and this file is not committed, while
                                    // "CurrentUser" has already been written.
                                    editor.putString("token", response.getJSONObject("Data").getString("Token"));
                                    editor.putString("id", response.getJSONObject("Data").getString("Id"));
                                    editor.commit();
                                    // The login screen is not finished here, so it stays below
                                    // MainActivity.
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Shows the server's msg when present, otherwise a fixed
                                    // server-error text.
                                    Dialog.showDialog(LoginActivity.this, (response.has("msg") ? response.getString("msg") : "服务器异常"), null);
                                }
                            } catch (Exception e) {
                                // Errors here are only logged; the user sees no message.
                                Log.e("LoginActivity", e.getMessage());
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
    private boolean validate() {
        // Trimming makes whitespace-only input count as empty.
        if (loginName.getText().toString().trim().length() == 0) {
            Dialog.showDialog(LoginActivity.this, "用户名不能为空！", null);
            loginName.clearFocus();
            loginName.requestFocus();
            return false;
        } else if (password.getText().toString().trim().length() == 0) {
            Dialog.showDialog(LoginActivity.this, "密码不能为空！", null);
            password.clearFocus();
            password.requestFocus();
            return false;
        }
        return true;
    }

    //退出页面
    @Override
    public void onBackPressed() {
        // Back on this screen ends every activity the collector holds, not just this one.
        ActivityCollector.getInstance().finishAllActivities();
    }
}
