/*
 * Shows a screen of pressure and gas readings taken from a JSON string. onCreateView binds nine
 * pressure views and ten gas views from fragment_ny, and loadData writes each reading from the key
 * that matches its layout id. Pressures A001 to A009 are shown in bar, or hidden when their key is
 * empty. The gas values L001 to L005 and L201 to L205 are only updated when non-empty, and
 * otherwise keep their last text. onResume replays the string from setLastDataString when the
 * current user's isUpdateOverview preference is false.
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

public class NYFragment extends BaseFragment {

	private String lastDataString;
	
	/**
	 * Pressure views bound to A001 to A009 and formatted with unit bar.
	 */
	private TextView channelPressure1;
	
	private TextView channelPressure2;
	
	private TextView channelPressure3;
	
	private TextView channelPressure4;
	
	private TextView channelPressure5;
	
	private TextView channelPressure6;
	
	private TextView channelPressure7;
	
	private TextView channelPressure8;
	
	private TextView channelPressure9;
	
	/**
	 * Gas views L201 to L205. Positions 1, 3 and 4 use Vol.% and positions 2 and 5 use ppm.
	 */
	private TextView gasSensorB1;
	
	private TextView gasSensorB2;
	
	private TextView gasSensorB3;
	
	private TextView gasSensorB4;
	
	private TextView gasSensorB5;
	
	/**
	 * Gas views L001 to L005, with the same unit pattern as the L2xx group.
	 */
	private TextView gasSensor1;
	
	private TextView gasSensor2;
	
	private TextView gasSensor3;
	
	private TextView gasSensor4;
	
	private TextView gasSensor5;
	
	/**
	 * Nothing is parsed here; the string is only read when onResume replays it.
	 */
	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ny, container, false);	
		channelPressure1 = (TextView) view.findViewById(R.id.A001);
		channelPressure2 = (TextView) view.findViewById(R.id.A002);
		channelPressure3 = (TextView) view.findViewById(R.id.A003);
		channelPressure4 = (TextView) view.findViewById(R.id.A004);
		channelPressure5 = (TextView) view.findViewById(R.id.A005);
		channelPressure6 = (TextView) view.findViewById(R.id.A006);
		channelPressure7 = (TextView) view.findViewById(R.id.A007);
		channelPressure8 = (TextView) view.findViewById(R.id.A008);
		channelPressure9 = (TextView) view.findViewById(R.id.A009);
		gasSensorB1 = (TextView) view.findViewById(R.id.L201);
		gasSensorB2 = (TextView) view.findViewById(R.id.L202);
		gasSensorB3 = (TextView) view.findViewById(R.id.L203);
		gasSensorB4 = (TextView) view.findViewById(R.id.L204);
		gasSensorB5 = (TextView) view.findViewById(R.id.L205);
		gasSensor1 = (TextView) view.findViewById(R.id.L001);
		gasSensor2 = (TextView) view.findViewById(R.id.L002);
		gasSensor3 = (TextView) view.findViewById(R.id.L003);
		gasSensor4 = (TextView) view.findViewById(R.id.L004);
		gasSensor5 = (TextView) view.findViewById(R.id.L005);
		return view;
	}

	@Override
	public void onResume() {
		String loginName = getActivity()
				.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
				.getString("loginName", null);
		// isUpdateOverview defaults to true, so only a stored false in the user's preferences
		// makes onResume replay lastDataString.
		boolean flag = getActivity()
				.getSharedPreferences(loginName, Context.MODE_PRIVATE)
				.getBoolean("isUpdateOverview", true);
		if (!flag) {
			loadData(lastDataString);
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Updates views in the order A001–A009, then L201–L205, then L001–L005. An exception stops the
	 * update at the failing key, leaving all later views untouched.
	 */
	@Override
	public void loadData(String input) {
		try {
			JSONObject dataObj = new JSONObject(input);
			String value;

			// 显示各个高压通道数据的值
			value = dataObj.getString("A001");
			// An empty value hides the channel. If A003 is "", channelPressure3 stays GONE until a
			// later non-empty value makes it VISIBLE again.
			if (value.length() > 0) {
				channelPressure1.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure1.setVisibility(View.VISIBLE);
			} else {
				channelPressure1.setVisibility(View.GONE);
			}

			value = dataObj.getString("A002");
			if (value.length() > 0) {
				channelPressure2.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure2.setVisibility(View.VISIBLE);
			} else {
				channelPressure2.setVisibility(View.GONE);
			}

			value = dataObj.getString("A003");
			if (value.length() > 0) {
				channelPressure3.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure3.setVisibility(View.VISIBLE);
			} else {
				channelPressure3.setVisibility(View.GONE);
			}

			value = dataObj.getString("A004");
			if (value.length() > 0) {
				channelPressure4.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure4.setVisibility(View.VISIBLE);
			} else {
				channelPressure4.setVisibility(View.GONE);
			}

			value = dataObj.getString("A005");
			if (value.length() > 0) {
				channelPressure5.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure5.setVisibility(View.VISIBLE);
			} else {
				channelPressure5.setVisibility(View.GONE);
			}
			
			value = dataObj.getString("A006");
			if (value.length() > 0) {
				channelPressure6.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure6.setVisibility(View.VISIBLE);
			} else {
				channelPressure6.setVisibility(View.GONE);
			}
			
			value = dataObj.getString("A007");
			if (value.length() > 0) {
				channelPressure7.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure7.setVisibility(View.VISIBLE);
			} else {
				channelPressure7.setVisibility(View.GONE);
			}
			
			value = dataObj.getString("A008");
			if (value.length() > 0) {
				channelPressure8.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure8.setVisibility(View.VISIBLE);
			} else {
				channelPressure8.setVisibility(View.GONE);
			}
			
			value = dataObj.getString("A009");
			if (value.length() > 0) {
				channelPressure9.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				channelPressure9.setVisibility(View.VISIBLE);
			} else {
				channelPressure9.setVisibility(View.GONE);
			}

			// 显示L201~L205的值，无数据时不隐藏
			value = dataObj.getString("L201");
			// There is no else branch. An empty value leaves the view visible with its previous
			// text, so after {"L201":""} gasSensorB1 still shows its last reading.
			if (value.length() > 0) {
				gasSensorB1.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L202");
			if (value.length() > 0) {
				// L202 is formatted in ppm, unlike L201 in Vol.%; each key has its own fixed unit.
				gasSensorB2.setText(DecimalUtil.ConvertToDecimal(value, 2, "ppm"));
			}
			value = dataObj.getString("L203");
			if (value.length() > 0) {
				gasSensorB3.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L204");
			if (value.length() > 0) {
				gasSensorB4.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L205");
			if (value.length() > 0) {
				gasSensorB5.setText(DecimalUtil.ConvertToDecimal(value, 2, "ppm"));
			}
			
			// 显示L001~L005的值，无数据时不隐藏
			value = dataObj.getString("L001");
			if (value.length() > 0) {
				gasSensor1.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L002");
			if (value.length() > 0) {
				gasSensor2.setText(DecimalUtil.ConvertToDecimal(value, 2, "ppm"));
			}
			value = dataObj.getString("L003");
			if (value.length() > 0) {
				gasSensor3.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L004");
			if (value.length() > 0) {
				gasSensor4.setText(DecimalUtil.ConvertToDecimal(value, 2, "Vol.%"));
			}
			value = dataObj.getString("L005");
			if (value.length() > 0) {
				gasSensor5.setText(DecimalUtil.ConvertToDecimal(value, 2, "ppm"));
			}
		} catch(Exception ex) {
			// Failures are logged under the tag NSNYFragment, so look for that tag rather than the
			// class name.
			Log.e("NSNYFragment", ex.getMessage());
		}
		
	}

}
