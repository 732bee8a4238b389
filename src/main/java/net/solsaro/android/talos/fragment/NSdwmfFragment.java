/*
 * Shows a screen of readings taken from a JSON string. onCreateView binds each TextView from the
 * fragment_nsdwmf layout, and loadData parses the JSON and writes each reading into its view. The
 * four volume values, six stage flows, six stage pressures and three inlet values are each shown
 * only when their key holds a non-empty string, and hidden otherwise. Each of the twelve pressure
 * views and twelve tank-level views is filled by combining three keys through
 * DecimalUtil.ConvertToGYL. When the current user's isUpdateOverview preference is false, onResume
 * replays the string stored by setLastDataString.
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
 * Every view field stays null until onCreateView runs. A loadData call made before that throws on
 * its first setText or setVisibility, and the catch in loadData only logs it.
 */
public class NSdwmfFragment extends BaseFragment {

	/**
	 * Holds the JSON text that onResume passes unchanged to loadData; only setLastDataString
	 * assigns it.
	 */
	private String lastDataString;
	
	/**
	 * Volume views bound to G000 to G003. loadData formats them through ConvertToDecimal with unit
	 * L, or sets them GONE when their key is an empty string.
	 */
	private TextView tankVolume0;
	
	private TextView tankVolume1;
	
	private TextView tankVolume2;
	
	private TextView tankVolume3;
	
	/**
	 * Tank-level views GL1 to GL12. Tank level n shows ConvertToGYL of keys G4nn, G5nn and G6nn
	 * plus " L", and is never hidden.
	 */
	private TextView tankLevel1;
	
	private TextView tankLevel2;
	
	private TextView tankLevel3;
	
	private TextView tankLevel4;
	
	private TextView tankLevel5;
	
	private TextView tankLevel6;
	
	private TextView tankLevel7;
	
	private TextView tankLevel8;
	
	private TextView tankLevel9;
	
	private TextView tankLevel10;
	
	private TextView tankLevel11;
	
	private TextView tankLevel12;
	
	/**
	 * Pressure views GY1 to GY12. Pressure n shows ConvertToGYL of keys G1nn, G2nn and G3nn plus "
	 * bar", and is never hidden.
	 */
	private TextView pressure1;
	
	private TextView pressure2;
	
	private TextView pressure3;
	
	private TextView pressure4;
	
	private TextView pressure5;
	
	private TextView pressure6;
	
	private TextView pressure7;
	
	private TextView pressure8;
	
	private TextView pressure9;
	
	private TextView pressure10;
	
	private TextView pressure11;
	
	private TextView pressure12;
	
	/**
	 * Inlet views bound to I000, I001 and I002, shown with units L, cm3/min and bar.
	 */
	private TextView inletVolume;
	
	private TextView inletFlow;
	
	private TextView inletPressure;
	
	/**
	 * The stage field digits do not match the keys. stage1ab Flow reads key Iab1 and stage1ab
	 * Pressure reads key Iab2, so stage121Flow reads I211 and stage132Pressure reads I322. Flows
	 * use cm3/min and pressures use bar.
	 */
	private TextView stage111Flow;
	
	private TextView stage111Pressure;
	
	private TextView stage112Flow;
	
	private TextView stage112Pressure;
	
	private TextView stage121Flow;
	
	private TextView stage121Pressure;
	
	private TextView stage122Flow;
	
	private TextView stage122Pressure;
	
	private TextView stage131Flow;
	
	private TextView stage131Pressure;
	
	private TextView stage132Flow;
	
	private TextView stage132Pressure;
	
	/**
	 * Only stores the string; the views change on the next resume with the preference false, or on
	 * a direct loadData call.
	 */
	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_nsdwmf, container, false);	
		// Most layout ids reuse the JSON key names read in loadData, so renaming an id also means
		// changing loadData. GY and GL are the exceptions, since their values come from
		// G1nn/G2nn/G3nn and G4nn/G5nn/G6nn triples.
		pressure1 = (TextView) view.findViewById(R.id.GY1);
		pressure2 = (TextView) view.findViewById(R.id.GY2);
		pressure3 = (TextView) view.findViewById(R.id.GY3);
		pressure4 = (TextView) view.findViewById(R.id.GY4);
		pressure5 = (TextView) view.findViewById(R.id.GY5);
		pressure6 = (TextView) view.findViewById(R.id.GY6);
		pressure7 = (TextView) view.findViewById(R.id.GY7);
		pressure8 = (TextView) view.findViewById(R.id.GY8);
		pressure9 = (TextView) view.findViewById(R.id.GY9);
		pressure10 = (TextView) view.findViewById(R.id.GY10);
		pressure11 = (TextView) view.findViewById(R.id.GY11);
		pressure12 = (TextView) view.findViewById(R.id.GY12);
		tankLevel1 = (TextView) view.findViewById(R.id.GL1);
		tankLevel2 = (TextView) view.findViewById(R.id.GL2);
		tankLevel3 = (TextView) view.findViewById(R.id.GL3);
		tankLevel4 = (TextView) view.findViewById(R.id.GL4);
		tankLevel5 = (TextView) view.findViewById(R.id.GL5);
		tankLevel6 = (TextView) view.findViewById(R.id.GL6);
		tankLevel7 = (TextView) view.findViewById(R.id.GL7);
		tankLevel8 = (TextView) view.findViewById(R.id.GL8);
		tankLevel9 = (TextView) view.findViewById(R.id.GL9);
		tankLevel10 = (TextView) view.findViewById(R.id.GL10);
		tankLevel11 = (TextView) view.findViewById(R.id.GL11);
		tankLevel12 = (TextView) view.findViewById(R.id.GL12);
		tankVolume0 = (TextView) view.findViewById(R.id.G000);
		tankVolume1 = (TextView) view.findViewById(R.id.G001);
		tankVolume2 = (TextView) view.findViewById(R.id.G002);
		tankVolume3 = (TextView) view.findViewById(R.id.G003);
		stage111Flow = (TextView) view.findViewById(R.id.I111);
		stage111Pressure = (TextView) view.findViewById(R.id.I112);
		stage112Flow = (TextView) view.findViewById(R.id.I121);
		stage112Pressure = (TextView) view.findViewById(R.id.I122);
		stage121Flow = (TextView) view.findViewById(R.id.I211);
		stage121Pressure = (TextView) view.findViewById(R.id.I212);
		stage122Flow = (TextView) view.findViewById(R.id.I221);
		stage122Pressure = (TextView) view.findViewById(R.id.I222);
		stage131Flow = (TextView) view.findViewById(R.id.I311);
		stage131Pressure = (TextView) view.findViewById(R.id.I312);
		stage132Flow = (TextView) view.findViewById(R.id.I321);
		stage132Pressure = (TextView) view.findViewById(R.id.I322);
		inletVolume = (TextView) view.findViewById(R.id.I000);
		inletFlow = (TextView) view.findViewById(R.id.I001);
		inletPressure = (TextView) view.findViewById(R.id.I002);
		return view;
	}
	
	@Override
	public void onResume() {
		// Reads the current user's login name from the CurrentUser preferences; it names the
		// per-user preferences file that is read next.
		String loginName = getActivity()
				.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
				.getString("loginName", null);
		// isUpdateOverview defaults to true when absent, so a replay only happens once the user's
		// preferences store false.
		boolean flag = getActivity()
				.getSharedPreferences(loginName, Context.MODE_PRIVATE)
				.getBoolean("isUpdateOverview", true);
		// With the flag false, the screen is redrawn from the last stored string. With it true,
		// nothing is loaded here.
		if (!flag) {
			loadData(lastDataString);
		}
		// super.onResume runs after loadData, so the views are already filled when BaseFragment's
		// resume handling runs.
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Updates views in the order written. Any exception, whether from parsing, a missing key or
	 * DecimalUtil, ends the update. Views already set keep their new values and all later views
	 * keep their old ones.
	 */
	@Override
	public void loadData(String input) {
		try {	
			// Text that is not a JSON object fails here, before any view is touched.
			JSONObject dataObj = new JSONObject(input);
			String value;

			// 检查4个真空流量罐的数据是否有效
			value = dataObj.getString("G000");
			// getString throws when G000 is absent, but an empty string is a valid value that
			// hides the view. A numeric JSON value comes back as its text, so it counts as
			// non-empty.
			if (value.length() > 0) {
				tankVolume0.setText(DecimalUtil.ConvertToDecimal(value, 2, "L"));
				tankVolume0.setVisibility(View.VISIBLE);
			} else {
				tankVolume0.setVisibility(View.GONE);
			}
			value = dataObj.getString("G001");
			if (value.length() > 0) {
				tankVolume1.setText(DecimalUtil.ConvertToDecimal(value, 2, "L"));
				tankVolume1.setVisibility(View.VISIBLE);
			} else {
				tankVolume1.setVisibility(View.GONE);
			}
			value = dataObj.getString("G002");
			if (value.length() > 0) {
				tankVolume2.setText(DecimalUtil.ConvertToDecimal(value, 2, "L"));
				tankVolume2.setVisibility(View.VISIBLE);
			} else {
				tankVolume2.setVisibility(View.GONE);
			}
			value = dataObj.getString("G003");
			if (value.length() > 0) {
				tankVolume3.setText(DecimalUtil.ConvertToDecimal(value, 2, "L"));
				tankVolume3.setVisibility(View.VISIBLE);
			} else {
				tankVolume3.setVisibility(View.GONE);
			}
			
			// 检查真空流量传感器数据是否有效
			value = dataObj.getString("I111");
			// For example, {"I111":"3.5"} sets stage111Flow to ConvertToDecimal("3.5", 2,
			// "cm3/min") and makes it visible. {"I111":""} sets it GONE and leaves its old text in
			// place.
			if (value.length() > 0) {
				stage111Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage111Flow.setVisibility(View.VISIBLE);
			} else {
				stage111Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I112");
			if (value.length() > 0) {
				stage111Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage111Pressure.setVisibility(View.VISIBLE);
			} else {
				stage111Pressure.setVisibility(View.GONE);
			}
			value = dataObj.getString("I121");
			if (value.length() > 0) {
				stage112Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage112Flow.setVisibility(View.VISIBLE);
			} else {
				stage112Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I122");
			if (value.length() > 0) {
				stage112Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage112Pressure.setVisibility(View.VISIBLE);
			} else {
				stage112Pressure.setVisibility(View.GONE);
			}
			value = dataObj.getString("I211");
			if (value.length() > 0) {
				stage121Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage121Flow.setVisibility(View.VISIBLE);
			} else {
				stage121Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I212");
			if (value.length() > 0) {
				stage121Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage121Pressure.setVisibility(View.VISIBLE);
			} else {
				stage121Pressure.setVisibility(View.GONE);
			}
			value = dataObj.getString("I221");
			if (value.length() > 0) {
				stage122Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage122Flow.setVisibility(View.VISIBLE);
			} else {
				stage122Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I222");
			if (value.length() > 0) {
				stage122Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage122Pressure.setVisibility(View.VISIBLE);
			} else {
				stage122Pressure.setVisibility(View.GONE);
			}
			value = dataObj.getString("I311");
			if (value.length() > 0) {
				stage131Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage131Flow.setVisibility(View.VISIBLE);
			} else {
				stage131Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I312");
			if (value.length() > 0) {
				stage131Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage131Pressure.setVisibility(View.VISIBLE);
			} else {
				stage131Pressure.setVisibility(View.GONE);
			}
			value = dataObj.getString("I321");
			if (value.length() > 0) {
				stage132Flow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				stage132Flow.setVisibility(View.VISIBLE);
			} else {
				stage132Flow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I322");
			if (value.length() > 0) {
				stage132Pressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				stage132Pressure.setVisibility(View.VISIBLE);
			} else {
				stage132Pressure.setVisibility(View.GONE);
			}
			
			// 检查标准流量罐的数据是否有效
			value = dataObj.getString("I000");
			// The inlet volume follows the same rule, where an empty string hides the view, with
			// unit L.
			if (value.length() > 0) {
				inletVolume.setText(DecimalUtil.ConvertToDecimal(value, 2, "L"));
				inletVolume.setVisibility(View.VISIBLE);
			} else {
				inletVolume.setVisibility(View.GONE);
			}

			// 检查标准流量传感器的数据是否有效
			value = dataObj.getString("I001");
			if (value.length() > 0) {
				inletFlow.setText(DecimalUtil.ConvertToDecimal(value, 2, "cm3/min"));
				inletFlow.setVisibility(View.VISIBLE);
			} else {
				inletFlow.setVisibility(View.GONE);
			}
			value = dataObj.getString("I002");
			if (value.length() > 0) {
				inletPressure.setText(DecimalUtil.ConvertToDecimal(value, 2, "bar"));
				inletPressure.setVisibility(View.VISIBLE);
			} else {
				inletPressure.setVisibility(View.GONE);
			}

			// 计算各个高压通道的值并显示在UI上
			value = DecimalUtil.ConvertToGYL(dataObj.getString("G101").toString(), 
					dataObj.getString("G201").toString(), dataObj.getString("G301").toString(), 
					"14juns", 2, "") + " bar";
			// ConvertToGYL combines the three strings with the fixed arguments "14juns", 2 and an
			// empty string, and " bar" is appended here. No key is checked for emptiness, and the
			// view is never hidden.
			pressure1.setText(value);

			// Channel n reads the three keys ending in n. Channel 2 uses G102, G202 and G302.
			value = DecimalUtil.ConvertToGYL(dataObj.getString("G102").toString(), 
					dataObj.getString("G202").toString(), dataObj.getString("G302").toString(), 
					"14juns", 2, "") + " bar";
			pressure2.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G103").toString(), 
					dataObj.getString("G203").toString(), dataObj.getString("G303").toString(), 
					"14juns", 2, "") + " bar";
			pressure3.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G104").toString(), 
					dataObj.getString("G204").toString(), dataObj.getString("G304").toString(), 
					"14juns", 2, "") + " bar";
			pressure4.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G105").toString(), 
					dataObj.getString("G205").toString(), dataObj.getString("G305").toString(), 
					"14juns", 2, "") + " bar";
			pressure5.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G106").toString(), 
					dataObj.getString("G206").toString(), dataObj.getString("G306").toString(), 
					"14juns", 2, "") + " bar";
			pressure6.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G107").toString(), 
					dataObj.getString("G207").toString(), dataObj.getString("G307").toString(), 
					"14juns", 2, "") + " bar";
			pressure7.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G108").toString(), 
					dataObj.getString("G208").toString(), dataObj.getString("G308").toString(), 
					"14juns", 2, "") + " bar";
			pressure8.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G109").toString(), 
					dataObj.getString("G209").toString(), dataObj.getString("G309").toString(), 
					"14juns", 2, "") + " bar";
			pressure9.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G110").toString(), 
					dataObj.getString("G210").toString(), dataObj.getString("G310").toString(), 
					"14juns", 2, "") + " bar";
			pressure10.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G111").toString(), 
					dataObj.getString("G211").toString(), dataObj.getString("G311").toString(), 
					"14juns", 2, "") + " bar";
			pressure11.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G112").toString(), 
					dataObj.getString("G212").toString(), dataObj.getString("G312").toString(), 
					"14juns", 2, "") + " bar";
			pressure12.setText(value);

			// 计算各个液罐的值并显示在UI上
			value = DecimalUtil.ConvertToGYL(dataObj.getString("G401").toString(), 
					dataObj.getString("G501").toString(), dataObj.getString("G601").toString(), 
					"14juns", 2, "") + " L";
			// The tank levels repeat the pattern with key prefixes G4, G5 and G6 and the suffix "
			// L". Tank 1 uses G401, G501 and G601.
			tankLevel1.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G402").toString(), 
					dataObj.getString("G502").toString(), dataObj.getString("G602").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel2.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G403").toString(), 
					dataObj.getString("G503").toString(), dataObj.getString("G603").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel3.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G404").toString(), 
					dataObj.getString("G504").toString(), dataObj.getString("G604").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel4.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G405").toString(), 
					dataObj.getString("G505").toString(), dataObj.getString("G605").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel5.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G406").toString(), 
					dataObj.getString("G506").toString(), dataObj.getString("G606").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel6.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G407").toString(), 
					dataObj.getString("G507").toString(), dataObj.getString("G607").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel7.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G408").toString(), 
					dataObj.getString("G508").toString(), dataObj.getString("G608").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel8.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G409").toString(), 
					dataObj.getString("G509").toString(), dataObj.getString("G609").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel9.setText(value);

			value = DecimalUtil.ConvertToGYL(dataObj.getString("G410").toString(), 
					dataObj.getString("G510").toString(), dataObj.getString("G610").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel10.setText(value);
			
			value = DecimalUtil.ConvertToGYL(dataObj.getString("G411").toString(), 
					dataObj.getString("G511").toString(), dataObj.getString("G611").toString(), 
					"14juns", 2, "")  + " L";
			tankLevel11.setText(value);
			
			value = DecimalUtil.ConvertToGYL(dataObj.getString("G412").toString(), 
					dataObj.getString("G512").toString(), dataObj.getString("G612").toString(), 
					"14juns", 2, "")  + " L";
			// This is the last update, so it is only reached when every earlier key exists and
			// converts without throwing.
			tankLevel12.setText(value);
		} catch (Exception ex) {
    		// The exception is not rethrown, so a caller cannot tell a partial update from a full
    		// one.
    		Log.e("NSdwmfFragment", ex.getMessage());
		}
	
	}
	
}
