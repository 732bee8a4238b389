package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.DecimalUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Cutter-head page of TBM_TY and slurry machines (page 0), as ShdDaoPanFragment is for TBM_SHD:
 * the cutter image of the line, turning at B002 rpm, and the cutter-head values of the record,
 * each with two decimals; an empty value hides its view.
 */
public class DaoPanFragment extends BaseFragment {
	private ImageView imgCutterBottom;
	private TextView B001;
	private TextView B002;
	private TextView B003;
	private TextView B004;
	private TextView B005;
	private TextView B006;
	private String lineId;
	private String lastDataString;

	/**
	 * Must be called before onCreateView, which fetches the cutter image of this line.
	 */
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	/**
	 * Stores the JSON that onResume redraws. It is not parsed until then.
	 */
	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_daopan, container, false);
		imgCutterBottom = (ImageView) view.findViewById(R.id.imgCutterBottom);
		B001 = (TextView) view.findViewById(R.id.B001);
		B002 = (TextView) view.findViewById(R.id.B002);
		B003 = (TextView) view.findViewById(R.id.B003);
		B004 = (TextView) view.findViewById(R.id.B004);
		B005 = (TextView) view.findViewById(R.id.B005);
		B006 = (TextView) view.findViewById(R.id.B006);
		Client.getInstance().get(
				getActivity(),
				getString(R.string.i_GetAnalysisTbmParamData) + "?lineId="
						+ lineId, null,
				new ProgressJsonHttpResponseHandler(getActivity()) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
						// A reply without Data.ImgUrl (success false) keeps the image and says so.
						try {
							ImageLoader.getInstance().displayImage(Client.baseUrl + "app/"
									+ response.getJSONObject("Data").getString("ImgUrl"),
									imgCutterBottom);
						} catch (Exception e) {
							Toast.makeText(getActivity(), "连接服务器失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		return view;
	}

	/**
	 * The last saved data is redrawn on resume only when the user's isUpdateOverview (default
	 * true) is false.
	 */
	@Override
	public void onResume() {
		String userName = getActivity().getSharedPreferences("CurrentUser",
				Context.MODE_PRIVATE).getString("loginName", null);
		if (!getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE)
				.getBoolean("isUpdateOverview", true))
			loadData(lastDataString);
		super.onResume();
	}

	@Override
	public void loadData(String lastDataString) {
		try {
			// A missing key throws and stops there, before the rotation.
			JSONObject jo = new JSONObject(lastDataString);
			if (jo.getString("B001").length() > 0) {
				B001.setText(DecimalUtil.ConvertToDecimal(jo.getString("B001"), 2, "mm/Min"));
				B001.setVisibility(View.VISIBLE);
			} else
				B001.setVisibility(View.GONE);
			if (jo.getString("B002").length() > 0) {
				B002.setText(DecimalUtil.ConvertToDecimal(jo.getString("B002"), 2, "rpm"));
				B002.setVisibility(View.VISIBLE);
			} else
				B002.setVisibility(View.GONE);
			if (jo.getString("B003").length() > 0) {
				B003.setText(DecimalUtil.ConvertToDecimal(jo.getString("B003"), 2, "mm/rpm"));
				B003.setVisibility(View.VISIBLE);
			} else
				B003.setVisibility(View.GONE);
			if (jo.getString("B004").length() > 0) {
				B004.setText(DecimalUtil.ConvertToDecimal(jo.getString("B004"), 2, "KN·m"));
				B004.setVisibility(View.VISIBLE);
			} else
				B004.setVisibility(View.GONE);
			if (jo.getString("B005").length() > 0) {
				B005.setText(DecimalUtil.ConvertToDecimal(jo.getString("B005"), 2, "kW"));
				B005.setVisibility(View.VISIBLE);
			} else
				B005.setVisibility(View.GONE);
			if (jo.getString("B006").length() > 0) {
				B006.setText(DecimalUtil.ConvertToDecimal(jo.getString("B006"), 2, "KN"));
				B006.setVisibility(View.VISIBLE);
			} else
				B006.setVisibility(View.GONE);

			// 按B002转速旋转刀盘图片，正负决定方向; one turn takes 60000 / |rpm| ms.
			double rpm = jo.optDouble("B002", 0);
			if (rpm == 0) {
				imgCutterBottom.clearAnimation();
				return;
			}
			RotateAnimation rotation = new RotateAnimation(0, rpm > 0 ? 359 : -359,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setInterpolator(new LinearInterpolator());
			rotation.setDuration(Math.round(60000 / Math.abs(rpm)));
			imgCutterBottom.setAnimation(rotation);
		} catch (Exception ex) {
			Log.e("DaoPanFragment", String.valueOf(ex.getMessage()));
		}
	}
}
