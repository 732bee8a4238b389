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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "其他" (TBM_TY page 10): the record's values that the live screen shows and no other TY page
 * does. Each key has a view of the same id; a key with a unit is shown with two decimals, one
 * without (K001 to K003) as it comes. An empty value hides its view. DaoPanFragment is the same
 * page with other keys.
 */
public class OtherFragment extends BaseFragment {
	private final int layout;
	private final String[] keys;
	private final String[] units;
	private TextView[] views;
	private String lastDataString;

	public OtherFragment() {
		this(R.layout.fragment_other, new String[] { "J001", "K001", "K002",
				"K003", "Stroke", "B007", "B015", "J211", "J201" }, new String[] {
				"m", null, null, null, "mm", "bar", "吨", "deg", "deg" });
	}

	OtherFragment(int layout, String[] keys, String[] units) {
		this.layout = layout;
		this.keys = keys;
		this.units = units;
	}

	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layout, container, false);
		views = new TextView[keys.length];
		for (int i = 0; i < keys.length; i++)
			views[i] = (TextView) view.findViewById(getResources().getIdentifier(
					keys[i], "id", getActivity().getPackageName()));
		return view;
	}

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
			show(new JSONObject(lastDataString));
		} catch (Exception ex) {
			Log.e("OtherFragment", String.valueOf(ex.getMessage()));
		}
	}

	/**
	 * Fills each key's view from the record; a missing key throws and stops there.
	 */
	void show(JSONObject jo) throws JSONException {
		for (int i = 0; i < keys.length; i++) {
			// K003 may be missing from a record, as the live screen allows.
			String value = keys[i].equals("K003") ? jo.optString("K003") : jo
					.getString(keys[i]);
			if (value.length() > 0)
				views[i].setText(units[i] == null ? value : DecimalUtil
						.ConvertToDecimal(value, 2, units[i]));
			else
				views[i].setVisibility(View.GONE);
		}
	}
}
