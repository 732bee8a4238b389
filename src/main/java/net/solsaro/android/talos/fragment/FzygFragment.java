/*
 * Shows the latest readings as sixteen labelled values and hides any whose value is empty. The
 * host hands in lastDataString through setLastDataString, and onCreateView only finds the
 * TextViews. onResume calls loadData with the stored string when the user's preferences say the
 * overview is not auto-updated. loadData overrides the BaseFragment method and is public, so it
 * can also be given fresh JSON once the view exists. It first sets visibility for all sixteen
 * keys, then formats each value with DecimalUtil.ConvertToDecimal and a unit.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

/**
 * Shows sixteen readings from the lastDataString JSON: C021–C028 in mm, and C031–C038 in bar.
 */
public class FzygFragment extends BaseFragment {
	private TextView C021;
	private TextView C022;
	private TextView C023;
	private TextView C024;
	private TextView C025;
	private TextView C026;
	private TextView C027;
	private TextView C028;

	private TextView C031;
	private TextView C032;
	private TextView C033;
	private TextView C034;
	private TextView C035;
	private TextView C036;
	private TextView C037;
	private TextView C038;

	/**
	 * Kept until onResume; it is not parsed until loadData runs.
	 */
	private String lastDataString;

	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fzyg, container, false);

		// These fields are null until this runs, so loadData must not be called before the view is
		// created.
		this.C021 = (TextView) v.findViewById(R.id.C021);
		this.C022 = (TextView) v.findViewById(R.id.C022);
		this.C023 = (TextView) v.findViewById(R.id.C023);
		this.C024 = (TextView) v.findViewById(R.id.C024);
		this.C025 = (TextView) v.findViewById(R.id.C025);
		this.C026 = (TextView) v.findViewById(R.id.C026);
		this.C027 = (TextView) v.findViewById(R.id.C027);
		this.C028 = (TextView) v.findViewById(R.id.C028);

		this.C031 = (TextView) v.findViewById(R.id.C031);
		this.C032 = (TextView) v.findViewById(R.id.C032);
		this.C033 = (TextView) v.findViewById(R.id.C033);
		this.C034 = (TextView) v.findViewById(R.id.C034);
		this.C035 = (TextView) v.findViewById(R.id.C035);
		this.C036 = (TextView) v.findViewById(R.id.C036);
		this.C037 = (TextView) v.findViewById(R.id.C037);
		this.C038 = (TextView) v.findViewById(R.id.C038);

		return v;
	}

	@Override
	public void onResume() {
		// The flag is read from a preferences file named after the loginName in "CurrentUser" and
		// defaults to true, so unless false is stored the saved string is never loaded here.
		if (!getActivity()
				.getSharedPreferences(
						getActivity().getSharedPreferences("CurrentUser",
								Context.MODE_PRIVATE).getString("loginName",
								null), Context.MODE_PRIVATE).getBoolean(
				"isUpdateOverview", true)) {
			loadData(lastDataString);
		}

		super.onResume();
	}

	@Override
	public void loadData(String data) {
		try {
			// A null or non-JSON string throws here, and nothing on screen changes because the
			// catch only logs.
			JSONObject object = new JSONObject(data);
			// 如果测点的值为空，则隐藏整个TextView
			if (object.getString("C021").length() == 0) {
				this.C021.setVisibility(View.GONE);
			} else {
				this.C021.setVisibility(View.VISIBLE);
			}
			if (object.getString("C022").length() == 0) {
				this.C022.setVisibility(View.GONE);
			} else {
				this.C022.setVisibility(View.VISIBLE);
			}
			if (object.getString("C023").length() == 0) {
				this.C023.setVisibility(View.GONE);
			} else {
				this.C023.setVisibility(View.VISIBLE);
			}
			if (object.getString("C024").length() == 0) {
				this.C024.setVisibility(View.GONE);
			} else {
				this.C024.setVisibility(View.VISIBLE);
			}
			if (object.getString("C025").length() == 0) {
				this.C025.setVisibility(View.GONE);
			} else {
				this.C025.setVisibility(View.VISIBLE);
			}
			if (object.getString("C026").length() == 0) {
				this.C026.setVisibility(View.GONE);
			} else {
				this.C026.setVisibility(View.VISIBLE);
			}
			if (object.getString("C027").length() == 0) {
				this.C027.setVisibility(View.GONE);
			} else {
				this.C027.setVisibility(View.VISIBLE);
			}
			if (object.getString("C028").length() == 0) {
				this.C028.setVisibility(View.GONE);
			} else {
				this.C028.setVisibility(View.VISIBLE);
			}

			// The C03x keys follow the same show-or-hide rule as the C02x keys.
			if (object.getString("C031").length() == 0) {
				this.C031.setVisibility(View.GONE);
			} else {
				this.C031.setVisibility(View.VISIBLE);
			}
			if (object.getString("C032").length() == 0) {
				this.C032.setVisibility(View.GONE);
			} else {
				this.C032.setVisibility(View.VISIBLE);
			}
			if (object.getString("C033").length() == 0) {
				this.C033.setVisibility(View.GONE);
			} else {
				this.C033.setVisibility(View.VISIBLE);
			}
			if (object.getString("C034").length() == 0) {
				this.C034.setVisibility(View.GONE);
			} else {
				this.C034.setVisibility(View.VISIBLE);
			}
			if (object.getString("C035").length() == 0) {
				this.C035.setVisibility(View.GONE);
			} else {
				this.C035.setVisibility(View.VISIBLE);
			}
			if (object.getString("C036").length() == 0) {
				this.C036.setVisibility(View.GONE);
			} else {
				this.C036.setVisibility(View.VISIBLE);
			}
			if (object.getString("C037").length() == 0) {
				this.C037.setVisibility(View.GONE);
			} else {
				this.C037.setVisibility(View.VISIBLE);
			}
			if (object.getString("C038").length() == 0) {
				this.C038.setVisibility(View.GONE);
			} else {
				this.C038.setVisibility(View.VISIBLE);
			}

			// The second argument is 2 only for C025 and C035, 1 for the rest.
			this.C021.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C021"), 1, "mm"));
			this.C031.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C031"), 1, "bar"));
			this.C022.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C022"), 1, "mm"));
			this.C032.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C032"), 1, "bar"));
			this.C023.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C023"), 1, "mm"));
			this.C033.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C033"), 1, "bar"));
			this.C024.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C024"), 1, "mm"));
			this.C034.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C034"), 1, "bar"));
			this.C025.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C025"), 2, "mm"));
			this.C035.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C035"), 2, "bar"));
			this.C026.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C026"), 1, "mm"));
			this.C036.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C036"), 1, "bar"));
			this.C027.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C027"), 1, "mm"));
			this.C037.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C037"), 1, "bar"));
			this.C028.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C028"), 1, "mm"));
			this.C038.setText(DecimalUtil.ConvertToDecimal(
					object.getString("C038"), 1, "bar"));
		} catch (Exception ex) {
			// Any failure, including a missing key, is only logged; fields already set earlier in
			// the pass keep their new values.
			Log.e("FzygFragment", ex.getMessage());
		}
	}
}
