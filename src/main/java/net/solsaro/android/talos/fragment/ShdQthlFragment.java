/*
 * Shows two sets of six gas readings, keys L001 to L006 and L101 to L106, each as formatted text
 * plus a progress bar. onCreateView binds the views, loadData parses a JSON snapshot into them,
 * and onResume replays the string stored by setLastDataString when the current user's
 * isUpdateOverview preference is false. Keys are applied in order, and the first exception ends
 * loadData after logging, leaving later views unchanged.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class ShdQthlFragment extends BaseFragment {
	private ProgressBar probar_O2, probar_CO, probar_CO2, probar_CH4, probar_NO,
			probar_H2S, zksprobar_O2, zksprobar_CO, zksprobar_CO2,
			zksprobar_CH4, zksprobar_NO, zksprobar_H2S;

	/**
	 * The L0xx texts pair with the probar_ bars and the L1xx texts with the zksprobar_ bars, in
	 * the same order O2, CO, CO2, CH4, NO, H2S.
	 */
	private TextView L001, L002, L003, L004, L005, L006, L101, L102, L103,
			L104, L105, L106;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_shd_qthl, container, false);

		L001 = (TextView) view.findViewById(R.id.L001);
		L002 = (TextView) view.findViewById(R.id.L002);
		L003 = (TextView) view.findViewById(R.id.L003);
		L004 = (TextView) view.findViewById(R.id.L004);
		L005 = (TextView) view.findViewById(R.id.L005);
		L006 = (TextView) view.findViewById(R.id.L006);

		L101 = (TextView) view.findViewById(R.id.L101);
		L102 = (TextView) view.findViewById(R.id.L102);
		L103 = (TextView) view.findViewById(R.id.L103);
		L104 = (TextView) view.findViewById(R.id.L104);
		L105 = (TextView) view.findViewById(R.id.L105);
		L106 = (TextView) view.findViewById(R.id.L106);

		probar_O2 = (ProgressBar) view.findViewById(R.id.probar_O2);
		probar_CO = (ProgressBar) view.findViewById(R.id.probar_CO);
		probar_CO2 = (ProgressBar) view.findViewById(R.id.probar_CO2);
		probar_CH4 = (ProgressBar) view.findViewById(R.id.probar_CH4);
		probar_NO = (ProgressBar) view.findViewById(R.id.probar_NO);
		probar_H2S = (ProgressBar) view.findViewById(R.id.probar_H2S);

		zksprobar_O2 = (ProgressBar) view.findViewById(R.id.zksprobar_O2);
		zksprobar_CO = (ProgressBar) view.findViewById(R.id.zksprobar_CO);
		zksprobar_CO2 = (ProgressBar) view.findViewById(R.id.zksprobar_CO2);
		zksprobar_CH4 = (ProgressBar) view.findViewById(R.id.zksprobar_CH4);
		zksprobar_NO = (ProgressBar) view.findViewById(R.id.zksprobar_NO);
		zksprobar_H2S = (ProgressBar) view.findViewById(R.id.zksprobar_H2S);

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
	 * Most recent raw JSON snapshot, written by setLastDataString and read only by onResume.
	 */
	private String lastDataString;

	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	/**
	 * Every key from L001 to L106 is read with getString, so a missing key throws JSONException
	 * and stops the remaining readings. The parameter shadows the field, so the caller decides
	 * which snapshot is drawn.
	 */
	@Override
	public void loadData(String lastDataString) {
		try {
			JSONObject jo = new JSONObject(lastDataString);

			// A blank value hides only the text; the matching bar keeps whatever progress it had
			// before.
			if (jo.getString("L001").length() > 0) {
				// Units differ by gas: the O2, CO2, CH4 and H2S readings use Vol. %, and CO and NO
				// use ppm.
				L001.setText(DecimalUtil.ConvertToDecimal(jo.getString("L001"), 2,
						"Vol. %"));
				L001.setVisibility(View.VISIBLE);
				// getInt converts the string and drops the fraction, e.g. 20.9 sets progress 20; a
				// non-numeric string throws after the text has already been updated.
				probar_O2.setProgress(jo.getInt("L001"));
			} else
				L001.setVisibility(View.GONE);
			if (jo.getString("L002").length() > 0) {
				L002.setText(DecimalUtil.ConvertToDecimal(jo.getString("L002"), 2,
						"ppm"));
				L002.setVisibility(View.VISIBLE);
				probar_CO.setProgress(jo.getInt("L002"));
			} else
				L002.setVisibility(View.GONE);
			if (jo.getString("L003").length() > 0) {
				L003.setText(DecimalUtil.ConvertToDecimal(jo.getString("L003"), 2,
						"Vol. %"));
				L003.setVisibility(View.VISIBLE);
				probar_CO2.setProgress(jo.getInt("L003"));
			} else
				L003.setVisibility(View.GONE);
			if (jo.getString("L004").length() > 0) {
				L004.setText(DecimalUtil.ConvertToDecimal(jo.getString("L004"), 2,
						"Vol. %"));
				L004.setVisibility(View.VISIBLE);
				probar_CH4.setProgress(jo.getInt("L004"));
			} else
				L004.setVisibility(View.GONE);
			if (jo.getString("L005").length() > 0) {
				L005.setText(DecimalUtil.ConvertToDecimal(jo.getString("L005"), 2,
						"ppm"));
				L005.setVisibility(View.VISIBLE);
				probar_NO.setProgress(jo.getInt("L005"));
			} else
				L005.setVisibility(View.GONE);
			if (jo.getString("L006").length() > 0) {
				L006.setText(DecimalUtil.ConvertToDecimal(jo.getString("L006"), 2,
						"Vol. %"));
				L006.setVisibility(View.VISIBLE);
				probar_H2S.setProgress(jo.getInt("L006"));
			} else
				L006.setVisibility(View.GONE);
			// The L1xx block repeats the same rules against the zksprobar_ bars.
			if (jo.getString("L101").length() > 0) {
				L101.setText(DecimalUtil.ConvertToDecimal(jo.getString("L101"), 2,
						"Vol. %"));
				L101.setVisibility(View.VISIBLE);
				zksprobar_O2.setProgress(jo.getInt("L101"));
			} else
				L101.setVisibility(View.GONE);
			if (jo.getString("L102").length() > 0) {
				L102.setText(DecimalUtil.ConvertToDecimal(jo.getString("L102"), 2,
						"ppm"));
				L102.setVisibility(View.VISIBLE);
				zksprobar_CO.setProgress(jo.getInt("L102"));
			} else
				L102.setVisibility(View.GONE);
			if (jo.getString("L103").length() > 0) {
				L103.setText(DecimalUtil.ConvertToDecimal(jo.getString("L103"), 2,
						"Vol. %"));
				L103.setVisibility(View.VISIBLE);
				zksprobar_CO2.setProgress(jo.getInt("L103"));
			} else
				L103.setVisibility(View.GONE);
			if (jo.getString("L104").length() > 0) {
				L104.setText(DecimalUtil.ConvertToDecimal(jo.getString("L104"), 2,
						"Vol. %"));
				L104.setVisibility(View.VISIBLE);
				zksprobar_CH4.setProgress(jo.getInt("L104"));
			} else
				L104.setVisibility(View.GONE);
			if (jo.getString("L105").length() > 0) {
				L105.setText(DecimalUtil.ConvertToDecimal(jo.getString("L105"), 2,
						"ppm"));
				L105.setVisibility(View.VISIBLE);
				zksprobar_NO.setProgress(jo.getInt("L105"));
			} else
				L105.setVisibility(View.GONE);
			if (jo.getString("L106").length() > 0) {
				L106.setText(DecimalUtil.ConvertToDecimal(jo.getString("L106"), 2,
						"Vol. %"));
				L106.setVisibility(View.VISIBLE);
				zksprobar_H2S.setProgress(jo.getInt("L106"));
			} else
				L106.setVisibility(View.GONE);
		} catch (Exception ex) {
			// String.valueOf turns a missing exception message into the text null, so Log.e always
			// receives a non-null string.
			Log.e("TuYaFragment", String.valueOf(ex.getMessage()));
		}
	}

}
