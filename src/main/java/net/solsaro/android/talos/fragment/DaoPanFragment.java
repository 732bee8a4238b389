package net.solsaro.android.talos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cutter-head page of TBM_TY and slurry machines (page 0), as ShdDaoPanFragment is for TBM_SHD:
 * the cutter image of the line, turning at B002 rpm, and the cutter-head values of the record.
 */
public class DaoPanFragment extends OtherFragment {
	private ImageView imgCutterBottom;
	private String lineId;

	public DaoPanFragment() {
		super(R.layout.fragment_daopan, new String[] { "B001", "B002", "B003",
				"B004", "B005", "B006" }, new String[] { "mm/Min", "rpm",
				"mm/rpm", "KN·m", "kW", "KN" });
	}

	/**
	 * Must be called before onCreateView, which fetches the cutter image of this line.
	 */
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		imgCutterBottom = (ImageView) view.findViewById(R.id.imgCutterBottom);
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

	@Override
	void show(JSONObject jo) throws JSONException {
		super.show(jo);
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
	}
}
