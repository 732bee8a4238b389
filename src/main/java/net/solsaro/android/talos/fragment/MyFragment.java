/*
 * Shows the account screen and handles its actions. The login name is found in two steps: the
 * "CurrentUser" preferences give a name, and that name is the per-user preferences file whose
 * "loginName" value is shown. That displayed name then picks the per-user file for switching
 * accounts and for saving both toggles. onResume reads the toggles back from the same per-user
 * file. Sharing runs in three steps: a server request, an image download, then a system share
 * chooser.
 */
package net.solsaro.android.talos.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.ChangePasswordActivity;
import net.solsaro.android.talos.activity.LoginActivity;
import net.solsaro.android.talos.activity.VersionActivity;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.AppUpdate;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFragment extends Fragment {
    private LinearLayout changeAccount;
    private LinearLayout changePassword;
    private TextView txtAbout;
    private LinearLayout ly_share;
    private LinearLayout ly_verson;
    private CircleImageView photo;
    private TextView txtLoginName;
    private ToggleButton status;
    private ToggleButton isUpstart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vMy = inflater.inflate(R.layout.fragment_my, container, false);
        txtLoginName = (TextView) vMy.findViewById(R.id.txtLoginName);
        photo = (CircleImageView) vMy.findViewById(R.id.myPhoto);
        status = (ToggleButton) vMy.findViewById(R.id.status);
        isUpstart = (ToggleButton) vMy.findViewById(R.id.isUpstart);
        // Reads the "loginName" key from the per-user file named by the CurrentUser login name; it
        // falls back to an empty string if the key is absent.
        txtLoginName.setText(getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser",
                Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE)
                .getString("loginName", ""));
        ly_share = (LinearLayout) vMy.findViewById(R.id.ly_share);
        ly_verson = (LinearLayout) vMy.findViewById(R.id.ly_verson);
        changeAccount = (LinearLayout) vMy.findViewById(R.id.changeAccount);
        changePassword = (LinearLayout) vMy.findViewById(R.id.changePassword);
        //切换账号
        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("您确定切换为其他帐号登录？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file name comes from the displayed text, so this edits the
                                // same per-user file the toggles write to.
                                SharedPreferences.Editor editor = getActivity()
                                        .getSharedPreferences(txtLoginName.getText().toString(),
                                                Context.MODE_PRIVATE).edit();
                                editor.remove("loginName");
                                editor.remove("token");
                                editor.remove("id");
                                // clear() empties every key in that file, including
                                // isUpdateOverview and isUpstart. After logging in again, onResume
                                // therefore falls back to its defaults: true and false.
                                editor.clear();
                                editor.commit();
                                // Opens the login screen without finishing the current activity.
                                Intent it = new Intent(getActivity(), LoginActivity.class);
                                startActivity(it);
                            }
                        }).show();
            }
        });
        //修改密码
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(it);
            }
        });
        //分享
        ly_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for the share background's file name.
                // ProgressJsonHttpResponseHandler delivers the parsed JSON to success().
                Client.getInstance().get(getActivity(),getString(R.string.i_app_GetLoginBackground),null,new ProgressJsonHttpResponseHandler(getActivity()){
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A false "success" flag gets the same toast as a failed connection. A
                            // missing "Data" or "Name" key throws and is shown by the catch below.
                            if (response.getBoolean("success")){
                                // RGB_565 uses 2 bytes per pixel instead of 4. For a 1080x1920
                                // screen that is about 4.1 MB instead of 8.3 MB, and both cache
                                // layers hold the result.
                                DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                                DisplayMetrics metrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                // The target size is the full screen, so the downloaded picture is
                                // sized for the display and not its original resolution.
                                ImageSize imageSize=new ImageSize(metrics.widthPixels,metrics.heightPixels);
                                // The image URL is the client's base URL, then "download/share/",
                                // then the returned name.
                                String url=Client.baseUrl+"download/share/"+response.getJSONObject("Data").getString("Name");
                                ImageLoader imageLoader=ImageLoader.getInstance();
                                imageLoader.loadImage(url, imageSize, options, new SimpleImageLoadingListener(){
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Sharing starts only once the bitmap is fully loaded;
                                        // loading failures fall through to the listener's empty
                                        // default handlers.
                                        shareImage(loadedImage);
                                    }
                                });
                            }else{
                                Toast.makeText(getActivity(),"连接服务器失败！",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        //版本
        ly_verson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), VersionActivity.class);
                startActivity(it);
            }
        });
        txtAbout=(TextView)vMy.findViewById(R.id.txtAbout);
        // Builds a label such as "关于(V1.2)" when the installed version name is "1.2".
        txtAbout.setText("关于(V" + AppUpdate.getInstance().getLocalVersionName(getActivity()) + ")");
        status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Stores the flag under the per-user file named by the displayed login name.
                    // The catch only logs, so a failed write leaves the toggle and the stored
                    // value out of step.
                    SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences(txtLoginName.getText().toString(), Context.MODE_PRIVATE).edit();
                    if (isChecked) {
                        sharedPreferences.putBoolean("isUpdateOverview", true);
                    } else {
                        sharedPreferences.putBoolean("isUpdateOverview", false);
                    }
                    sharedPreferences.commit();
                } catch (Exception ex) {
                    Log.e("MyFragment", ex.getMessage());
                }
            }
        });
        isUpstart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same storage as the status toggle but for the "isUpstart" key, without a
                // try/catch.
                SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences(txtLoginName.getText().toString(), Context.MODE_PRIVATE).edit();
                if (isChecked) {
                    sharedPreferences.putBoolean("isUpstart", true);
                } else {
                    sharedPreferences.putBoolean("isUpstart", false);
                }
                sharedPreferences.commit();
            }
        });
        return vMy;
    }
    /**
     * 检查service是否在运行
     * @param name servicename
     * */
    private boolean isWorked(String name) {
        ActivityManager am = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 30 running services and matches on the fully qualified class name,
        // so a plain class name never matches.
        ArrayList<ActivityManager.RunningServiceInfo> infos = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(30);
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).service.getClassName().toString().equals(name)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onPause() {
        Log.e("myfragment", "onPause执行了");
        super.onPause();
    }
    @Override
    public void onStop() {
        Log.e("myfragment", "onStop执行了");
        super.onStop();
    }
    @Override
    public void onResume() {
        // Reads each flag through the CurrentUser login name. Missing keys default to true for
        // isUpdateOverview and false for isUpstart.
        boolean isUpdateOverview = getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser",
                Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE)
                .getBoolean("isUpdateOverview", true);
        // setChecked fires the listener only when the state actually changes. In that case it
        // writes the same value back to the per-user file.
        status.setChecked(isUpdateOverview);
        boolean isUpstartChecked =getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser",
                Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE)
                .getBoolean("isUpstart", false);
        isUpstart.setChecked(isUpstartChecked);
        Log.e("myfragment","onResume执行了");
        super.onResume();
    }
    public void shareImage(Bitmap bitmap) {
        Uri uri=null;
        try {
            // insertImage returns the new image's URI as a string. Any exception here or below
            // ends the method quietly, with no chooser shown.
            uri= Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                    bitmap,null,null));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "xxx"));
        }catch (Exception ex){

        }
    }
}
