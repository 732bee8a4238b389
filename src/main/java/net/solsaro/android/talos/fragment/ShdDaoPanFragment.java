/*
 * Shows one machine's cutter-head panel. It fetches a background image for the line set by
 * setLineId, renders a JSON snapshot of readings into text views, and spins the image at a rate
 * taken from B002. onCreateView binds every view and sends the image request, so setLineId must be
 * called before the view is created. loadData parses the snapshot and fills the C fields (hidden
 * when blank), then the B fields, then the rotation. onResume replays the string stored by
 * setLastDataString when the current user's isUpdateOverview preference is false, and any
 * exception inside loadData ends it silently partway through.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.DecimalUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShdDaoPanFragment extends BaseFragment {
	private String tbmType;
	private LinearLayout ly_ctlyw;
	private ImageView imgCutterBottom;
	private TextView B001;
	private TextView B002;
	private TextView B003;
	private TextView B004;
	private TextView B005;
	private TextView B006;
	private TextView B007;
	private TextView B008;
	private TextView B009;
	private TextView B010;
	private TextView B011;
	private TextView B012;
	private TextView B013;
	private TextView B014;
	private TextView B015;
	private TextView B016;
	private TextView B017;
	private TextView B018;
	private TextView B019;
	private TextView B020;
	private TextView B021;
	private TextView B022;
	private TextView B023;
	private TextView B024;
	private TextView C001, C002, C003, C004, C005, C006, C007, C008, C011,
			C012, C013, C014, C015, C016, C017, C018, C041, C042, C043, C044;
	/**
	 * Line identifier appended as the lineId query parameter in onCreateView; if it is still null
	 * at that point, string concatenation sends the text null.
	 */
	private String lineId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shd_dao_pan, container,
				false);
		imgCutterBottom = (ImageView) view.findViewById(R.id.imgCutterBottom);

		B001 = (TextView) view.findViewById(R.id.B001);
		B002 = (TextView) view.findViewById(R.id.B002);
		B003 = (TextView) view.findViewById(R.id.B003);
		B004 = (TextView) view.findViewById(R.id.B004);
		B005 = (TextView) view.findViewById(R.id.B005);
		B006 = (TextView) view.findViewById(R.id.B006);
		B007 = (TextView) view.findViewById(R.id.B007);
		B008 = (TextView) view.findViewById(R.id.B008);
		B009 = (TextView) view.findViewById(R.id.B009);
		B010 = (TextView) view.findViewById(R.id.B010);
		B011 = (TextView) view.findViewById(R.id.B011);
		B012 = (TextView) view.findViewById(R.id.B012);
		B013 = (TextView) view.findViewById(R.id.B013);
		B014 = (TextView) view.findViewById(R.id.B014);
		B015 = (TextView) view.findViewById(R.id.B015);
		B016 = (TextView) view.findViewById(R.id.B016);
		B017 = (TextView) view.findViewById(R.id.B017);
		B018 = (TextView) view.findViewById(R.id.B018);
		B019 = (TextView) view.findViewById(R.id.B019);
		B020 = (TextView) view.findViewById(R.id.B020);
		B021 = (TextView) view.findViewById(R.id.B021);
		B022 = (TextView) view.findViewById(R.id.B022);
		B023 = (TextView) view.findViewById(R.id.B023);
		B024 = (TextView) view.findViewById(R.id.B024);

		// Unlike the B views, each C view is hidden whenever its key holds an empty string in the
		// snapshot, so these references are needed for both text and visibility.
		C001 = (TextView) view.findViewById(R.id.C001);
		C002 = (TextView) view.findViewById(R.id.C002);
		C003 = (TextView) view.findViewById(R.id.C003);
		C004 = (TextView) view.findViewById(R.id.C004);
		C005 = (TextView) view.findViewById(R.id.C005);
		C006 = (TextView) view.findViewById(R.id.C006);
		C007 = (TextView) view.findViewById(R.id.C007);
		C008 = (TextView) view.findViewById(R.id.C008);
		C011 = (TextView) view.findViewById(R.id.C011);
		C012 = (TextView) view.findViewById(R.id.C012);
		C013 = (TextView) view.findViewById(R.id.C013);
		C014 = (TextView) view.findViewById(R.id.C014);
		C015 = (TextView) view.findViewById(R.id.C015);
		C016 = (TextView) view.findViewById(R.id.C016);
		C017 = (TextView) view.findViewById(R.id.C017);
		C018 = (TextView) view.findViewById(R.id.C018);
		C041 = (TextView) view.findViewById(R.id.C041);
		C042 = (TextView) view.findViewById(R.id.C042);
		C043 = (TextView) view.findViewById(R.id.C043);
		C044 = (TextView) view.findViewById(R.id.C044);

		// The request is asynchronous: the view is returned at once and imgCutterBottom stays
		// blank until the bitmap arrives, while loadData may already have attached a rotation to
		// it.
		Client.getInstance().get(
				getActivity(),
				getString(R.string.i_GetAnalysisTbmParamData) + "?lineId="
						+ lineId, null,
				new ProgressJsonHttpResponseHandler(getActivity()) {

					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A success flag of false only shows a toast; a missing success, Data
							// or ImgUrl key throws JSONException, which the catch below shows as a
							// toast with the exception message.
							if (!response.getBoolean("success"))
								Toast.makeText(getActivity(), "连接服务器失败！",
										Toast.LENGTH_SHORT).show();
							else {
								// 加载刀盘图片
								// 显示图片的配置
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true).cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								// Screen width and height in pixels become the target size, so the
								// loader scales the decoded bitmap toward the display rather than
								// keeping the source resolution.
								DisplayMetrics dm = new DisplayMetrics();
								getActivity().getWindowManager()
										.getDefaultDisplay().getMetrics(dm);
								ImageSize targetSize = new ImageSize(
										dm.widthPixels, dm.heightPixels);
								// ImgUrl is a relative path joined after Client.baseUrl and app/,
								// so the server must return it without a leading base address.
								String imgUrl = Client.baseUrl
										+ "app/"
										+ response.getJSONObject("Data")
												.getString("ImgUrl");
								// loadImage only delivers a bitmap, so the listener has to put it
								// into imgCutterBottom; without onLoadingComplete nothing would
								// appear.
								ImageLoader.getInstance().loadImage(imgUrl,
										targetSize, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												super.onLoadingComplete(
														imageUri, view,
														loadedImage);
												imgCutterBottom
														.setImageDrawable(new BitmapDrawable(
																getResources(),
																loadedImage));
											}
										});
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				});

		return view;
	}

	@Override
	public void onResume() {
		// The preferences file is named after the loginName stored in CurrentUser, so the flag is
		// per user; a missing flag counts as true and skips the replay.
		boolean isUpdateOverview = getActivity()
				.getSharedPreferences(
						getActivity().getSharedPreferences("CurrentUser",
								Context.MODE_PRIVATE).getString(
								"loginName", null), Context.MODE_PRIVATE)
				.getBoolean("isUpdateOverview", true);
		if (!isUpdateOverview)
			loadData(lastDataString);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Most recent raw JSON snapshot, written only by setLastDataString and read only by onResume.
	 */
	private String lastDataString;

	/**
	 * Only stores the string; nothing is drawn until onResume finds the user's isUpdateOverview
	 * flag false.
	 */
	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	/**
	 * Reads every key with getString, so each of C001 to C044 and B001 to B024 must be present. A
	 * missing key, or a B002 that is not numeric, throws; the catch then ends the method with the
	 * views handled so far updated and all later ones unchanged. The parameter shadows the
	 * lastDataString field, so callers choose which snapshot is drawn.
	 */
	@Override
	public void loadData(String lastDataString) {
		try {
			JSONObject jo = new JSONObject(lastDataString);
			// C参数
			if (jo.getString("C001").length() > 0) {
				C001.setText(DecimalUtil.ConvertToDecimal(jo.getString("C001"),
						2, "mm"));
				C001.setVisibility(View.VISIBLE);
			} else
				C001.setVisibility(View.GONE);
			if (jo.getString("C002").length() > 0) {
				C002.setText(DecimalUtil.ConvertToDecimal(jo.getString("C002"),
						2, "mm"));
				C002.setVisibility(View.VISIBLE);
			} else
				C002.setVisibility(View.GONE);
			if (jo.getString("C003").length() > 0) {
				C003.setText(DecimalUtil.ConvertToDecimal(jo.getString("C003"),
						2, "mm"));
				C003.setVisibility(View.VISIBLE);
			} else
				C003.setVisibility(View.GONE);
			if (jo.getString("C004").length() > 0) {
				if (jo.getString("C004").length() > 0) {
					C004.setText(DecimalUtil.ConvertToDecimal(jo.getString("C004"),
							2, "mm"));
					C004.setVisibility(View.VISIBLE);
				} else
					C004.setVisibility(View.GONE);
			} else
				C004.setVisibility(View.GONE);
			if (jo.getString("C005").length() > 0) {
				C005.setText(DecimalUtil.ConvertToDecimal(jo.getString("C005"),
						2, "mm"));
				C005.setVisibility(View.VISIBLE);
			} else
				C005.setVisibility(View.GONE);
			if (jo.getString("C006").length() > 0) {
				C006.setText(DecimalUtil.ConvertToDecimal(jo.getString("C006"),
						2, "mm"));
				C006.setVisibility(View.VISIBLE);
			} else
				C006.setVisibility(View.GONE);
			if (jo.getString("C007").length() > 0) {
				if (jo.getString("C007").length() > 0) {
					C007.setText(DecimalUtil.ConvertToDecimal(jo.getString("C007"),
							2, "mm"));
					C007.setVisibility(View.VISIBLE);
				} else
					C007.setVisibility(View.GONE);
			} else
				C007.setVisibility(View.GONE);
			if (jo.getString("C008").length() > 0) {
				C008.setText(DecimalUtil.ConvertToDecimal(jo.getString("C008"),
						2, "mm"));
				C008.setVisibility(View.VISIBLE);
			} else
				C008.setVisibility(View.GONE);

			// C011 to C018 use bar as their unit and follow the same empty-string rule.
			if (jo.getString("C011").length() > 0) {
				C011.setText(DecimalUtil.ConvertToDecimal(jo.getString("C011"),
						2, "bar"));
				C011.setVisibility(View.VISIBLE);
			} else
				C011.setVisibility(View.GONE);
			if (jo.getString("C012").length() > 0) {
				if (jo.getString("C012").length() > 0) {
					C012.setText(DecimalUtil.ConvertToDecimal(jo.getString("C012"),
							2, "bar"));
					C012.setVisibility(View.VISIBLE);
				} else
					C012.setVisibility(View.GONE);
			} else
				C012.setVisibility(View.GONE);
			if (jo.getString("C013").length() > 0) {
				C013.setText(DecimalUtil.ConvertToDecimal(jo.getString("C013"),
						2, "bar"));
				C013.setVisibility(View.VISIBLE);
			} else
				C013.setVisibility(View.GONE);
			if (jo.getString("C014").length() > 0) {
				C014.setText(DecimalUtil.ConvertToDecimal(jo.getString("C014"),
						2, "bar"));
				C014.setVisibility(View.VISIBLE);
			} else
				C014.setVisibility(View.GONE);
			if (jo.getString("C015").length() > 0) {
				C015.setText(DecimalUtil.ConvertToDecimal(jo.getString("C015"),
						2, "bar"));
				C015.setVisibility(View.VISIBLE);
			} else
				C015.setVisibility(View.GONE);
			if (jo.getString("C016").length() > 0) {
				C016.setText(DecimalUtil.ConvertToDecimal(jo.getString("C016"),
						2, "bar"));
				C016.setVisibility(View.VISIBLE);
			} else
				C016.setVisibility(View.GONE);
			if (jo.getString("C017").length() > 0) {
				if (jo.getString("C017").length() > 0) {
					C017.setText(DecimalUtil.ConvertToDecimal(jo.getString("C017"),
							2, "bar"));
					C017.setVisibility(View.VISIBLE);
				} else
					C017.setVisibility(View.GONE);
			} else
				C017.setVisibility(View.GONE);
			if (jo.getString("C018").length() > 0) {
				C018.setText(DecimalUtil.ConvertToDecimal(jo.getString("C018"),
						2, "bar"));
				C018.setVisibility(View.VISIBLE);
			} else
				C018.setVisibility(View.GONE);

			// C041 to C044 go back to mm with the same rule.
			if (jo.getString("C041").length() > 0) {
				C041.setText(DecimalUtil.ConvertToDecimal(jo.getString("C041"),
						2, "mm"));
				C041.setVisibility(View.VISIBLE);
			} else
				C041.setVisibility(View.GONE);
			if (jo.getString("C042").length() > 0) {
				if (jo.getString("C042").length() > 0) {
					C042.setText(DecimalUtil.ConvertToDecimal(jo.getString("C042"),
							2, "mm"));
					C042.setVisibility(View.VISIBLE);
				} else
					C042.setVisibility(View.GONE);
			} else
				C042.setVisibility(View.GONE);
			if (jo.getString("C043").length() > 0) {
				C043.setText(DecimalUtil.ConvertToDecimal(jo.getString("C043"),
						2, "mm"));
				C043.setVisibility(View.VISIBLE);
			} else
				C043.setVisibility(View.GONE);
			if (jo.getString("C044").length() > 0) {
				C044.setText(DecimalUtil.ConvertToDecimal(jo.getString("C044"),
						2, "mm"));
				C044.setVisibility(View.VISIBLE);
			} else
				C044.setVisibility(View.GONE);

			// B情报
			B001.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B001"), 2, "mm/Min"));
			// Only B008 is trimmed before conversion, so whitespace around that value does not
			// reach the converter.
			B008.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B008").trim(), 2, "H"));
			B002.setText(DecimalUtil.ConvertToDecimal(jo.getString("B002"), 2, "rpm"));
			B009.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B009"), 2, "min"));
			B003.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B003"), 2, "mm/rpm"));
			B010.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B010"), 2, "bar"));
			B004.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B004"), 2, "KN·m"));
			B011.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B011"), 2, "℃"));
			B005.setText(DecimalUtil.ConvertToDecimal(jo.getString("B005"), 2, "kW"));
			B012.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B012"), 2, "℃"));
			B006.setText(DecimalUtil.ConvertToDecimal(jo.getString("B006"), 2, "KN"));
			B013.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B013"), 2, "℃"));
			B007.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B007"), 2, "bar"));
			B014.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B014"), 2, "bar"));
			B015.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B015"), 2, "bar"));
			B016.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B016"), 2, "℃"));
			B017.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B017"), 2, "℃"));
			B018.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B018"), 2, "bar"));
			B019.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B019"), 2, "bar"));
			B020.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B020"), 2, "bar"));
			B021.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B021"), 2, "bar"));
			B022.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B022"), 2, "rpm"));
			B023.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B023"), 2, "rpm"));
			B024.setText(
					DecimalUtil.ConvertToDecimal(jo.getString("B024"), 2, "rpm"));

			// 按B002转速旋转刀盘图片，正负决定方向
			if (jo.getString("B002").length() > 0) {
				// Any zero, "0" or "0.00", stops the animation.
				if (jo.getDouble("B002") == 0) {
					// clearAnimation removes the rotation set by an earlier call, so any zero
					// speed stops the image.
					imgCutterBottom.clearAnimation();
				} else if (jo.getDouble("B002") > 0) {
					// Positive speed turns from 0 to 359 degrees around the image's own centre
					// (pivot 0.5, 0.5 of its size); each loop ends one degree short of a full turn
					// before restarting at 0.
					RotateAnimation ra_cutterbottom = new RotateAnimation(0,
							359, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ra_cutterbottom.setRepeatCount(RotateAnimation.INFINITE);
					ra_cutterbottom
							.setInterpolator(new LinearInterpolator());
					// Duration is milliseconds per turn: 600000000 / round(|speed| × 10000) equals
					// 60000 / speed kept to four decimals, e.g. 1.5 gives 600000000 / 15000 =
					// 40000 ms and 10 gives 6000 ms. An absolute speed below 0.00005 rounds to 0,
					// the long division throws ArithmeticException, and the catch leaves the
					// previous animation in place.
					ra_cutterbottom.setDuration(600000000
							/ Math.round(Math.abs(jo.getDouble("B002")) * 10000));
					// A new animation replaces the previous one on each call, so the spin restarts
					// from 0 degrees whenever data is loaded.
					imgCutterBottom.setAnimation(ra_cutterbottom);
				} else {
					// Negative speed turns toward -359, the opposite direction, with the same
					// duration formula applied to the absolute value.
					RotateAnimation ra_cutterbottom = new RotateAnimation(0,
							-359, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ra_cutterbottom.setRepeatCount(RotateAnimation.INFINITE);
					ra_cutterbottom.setDuration(600000000
							/ Math.round(Math.abs(jo.getDouble("B002")) * 10000));
					ra_cutterbottom
							.setInterpolator(new LinearInterpolator());
					imgCutterBottom.setAnimation(ra_cutterbottom);
				}
			}

		} catch (Exception ex) {
		}
	}

	public String getLineId() {
		return lineId;
	}

	/**
	 * Must run before onCreateView, which reads lineId once when building the image request.
	 */
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
}
