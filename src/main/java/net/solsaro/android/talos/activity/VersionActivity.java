/*
 * Asks the server for the share image's file name and then loads that image in the background,
 * scaled to the screen, as the background of the activity's image view. A reply without success,
 * or any exception while handling it, is reported with a short toast.
 */
package net.solsaro.android.talos.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * APP分享
 * 
 */
public class VersionActivity extends BaseActivity {
	private HeadBar headBar = null;
	private ImageView picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		headBar = new HeadBar(this, false, R.color.head_bar_color);
		headBar.setTitle("APP分享链接");
		getActionBar().show();
		picture = (ImageView) findViewById(R.id.imgVersion);
		showPicture();
	}

	/**
	 * 获取分享图片并显示
	 */
	private void showPicture() {
		Client.getInstance().get(this, getString(R.string.i_app_GetLoginBackground),
				null, new ProgressJsonHttpResponseHandler(this) {
					@Override
					public void success(int code, Header[] headers,
							JSONObject jsonObject) {
						try {
							if (jsonObject.getBoolean("success")) {
								// Caches in memory and on disk, so the image is not downloaded
								// again after the first load. RGB_565 uses 2 bytes per pixel
								// instead of 4; for example, a 1080x1920 image needs about 4.1 MB.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(displayMetrics);
								// Uses the full screen size as the decode target, so the bitmap is
								// scaled down to fit the display instead of being decoded at full
								// resolution.
								ImageSize targetSize = new ImageSize(
										displayMetrics.widthPixels,
										displayMetrics.heightPixels); // result Bitmap will be fit to this size
								// Builds the URL from the client's base URL, the "download/share/"
								// path and the Name field inside the reply's Data object.
								String url = Client.baseUrl + "download/share/" + jsonObject.getJSONObject("Data").getString("Name");
								ImageLoader.getInstance().loadImage(
										url,
										targetSize,
										options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
												// Sets the bitmap as the view's background rather
												// than its image source, so it is stretched to the
												// view's bounds.
												picture.setBackgroundDrawable(new BitmapDrawable(
														getResources(),
														loadedImage));
											}
										});
							} else {
								Toast.makeText(VersionActivity.this,
										"连接服务器失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(VersionActivity.this, e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
