/*
 * Displays eighteen values from one JSON object, each in a TextView whose id matches the JSON key.
 * onCreateView binds the views. loadData first hides or shows sixteen of them depending on whether
 * their value is empty. It then formats every value with DecimalUtil.ConvertToDecimal, using one
 * of three unit strings. onResume replays the stored lastDataString through loadData when the
 * per-user preference isUpdateOverview is false.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class LianJieFragment extends BaseFragment {

	/**
	 * Each field is bound to the view with the same id and filled from the JSON key of the same
	 * name.
	 */
	private TextView E008;
	private TextView E108;
	private TextView E002;
	private TextView E102;
	private TextView E006;
	private TextView E106;
	private TextView E004;
	private TextView E104;
	private TextView E201;
	private TextView E202;
	private TextView E001;
	private TextView E101;
	private TextView E005;
	private TextView E105;
	private TextView E007;
	private TextView E107;
	private TextView E003;
	private TextView E103;
	/**
	 * Set from outside through setLastDataString; in this class it is read only by onResume.
	 */
	private String lastDataString;
	
	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_lianjie, container,
				false);

		// Every id must exist in fragment_lianjie. A missing one leaves its field null, and
		// loadData then throws when it reaches that view; the catch only logs it.
		E008 = (TextView) view.findViewById(R.id.E008);
		E108 = (TextView) view.findViewById(R.id.E108);
		E002 = (TextView) view.findViewById(R.id.E002);
		E102 = (TextView) view.findViewById(R.id.E102);
		E006 = (TextView) view.findViewById(R.id.E006);
		E106 = (TextView) view.findViewById(R.id.E106);
		E004 = (TextView) view.findViewById(R.id.E004);
		E104 = (TextView) view.findViewById(R.id.E104);
		E201 = (TextView) view.findViewById(R.id.E201);
		E202 = (TextView) view.findViewById(R.id.E202);
		E001 = (TextView) view.findViewById(R.id.E001);
		E101 = (TextView) view.findViewById(R.id.E101);
		E005 = (TextView) view.findViewById(R.id.E005);
		E105 = (TextView) view.findViewById(R.id.E105);
		E007 = (TextView) view.findViewById(R.id.E007);
		E107 = (TextView) view.findViewById(R.id.E107);
		E003 = (TextView) view.findViewById(R.id.E003);
		E103 = (TextView) view.findViewById(R.id.E103);



		return view;
	}


	@Override
	public void onResume() {
		// The preferences file is named by CurrentUser's loginName. An absent isUpdateOverview
		// counts as true, in which case no reload happens here.
		SharedPreferences pref = getActivity()
				.getSharedPreferences(
						getActivity().getSharedPreferences("CurrentUser",
								Context.MODE_PRIVATE).getString("loginName",
								null), Context.MODE_PRIVATE);
		boolean isUpdateOverview = pref.getBoolean("isUpdateOverview", true);
		if (!isUpdateOverview) {
			loadData(this.lastDataString);
		}

		super.onResume();
	}
	
	@Override
	public void loadData(String result) {
		try{
			// getString throws on a missing key, and the catch ends the method there. If E001 is
			// missing, the first eight views get their visibility set but no view gets text. If
			// E201 is missing, all visibility is set, and only the eight texts before it are
			// written.
			JSONObject object = new JSONObject(result);
			
			// Hiding runs before formatting, and a key holding an empty string hides its view.
			// A later non-empty value shows the view again. E201 and E202 are never hidden.
			if(object.getString("E008").length() == 0){
				E008.setVisibility(View.GONE);
			} else {
				E008.setVisibility(View.VISIBLE);
			}
			if(object.getString("E108").length() == 0){
				E108.setVisibility(View.GONE);
			} else {
				E108.setVisibility(View.VISIBLE);
			}
			if(object.getString("E002").length() == 0){
				E002.setVisibility(View.GONE);
			} else {
				E002.setVisibility(View.VISIBLE);
			}
			if(object.getString("E102").length() == 0){
				E102.setVisibility(View.GONE);
			} else {
				E102.setVisibility(View.VISIBLE);
			}
			if(object.getString("E006").length() == 0){
				E006.setVisibility(View.GONE);
			} else {
				E006.setVisibility(View.VISIBLE);
			}
			if(object.getString("E106").length() == 0){
				E106.setVisibility(View.GONE);
			} else {
				E106.setVisibility(View.VISIBLE);
			}
			if(object.getString("E004").length() == 0){
				E004.setVisibility(View.GONE);;
			} else {
				E004.setVisibility(View.VISIBLE);
			}
			if(object.getString("E104").length() == 0){
				E104.setVisibility(View.GONE);
			} else {
				E104.setVisibility(View.VISIBLE);
			}
			if(object.getString("E001").length() == 0){
				E001.setVisibility(View.GONE);
			} else {
				E001.setVisibility(View.VISIBLE);
			}
			if(object.getString("E101").length() == 0){
				E101.setVisibility(View.GONE);
			} else {
				E101.setVisibility(View.VISIBLE);
			}
			if(object.getString("E005").length() == 0){
				E005.setVisibility(View.GONE);
			} else {
				E005.setVisibility(View.VISIBLE);
			}
			if(object.getString("E105").length() == 0){
				E105.setVisibility(View.GONE);
			} else {
				E105.setVisibility(View.VISIBLE);
			}
			if(object.getString("E007").length() == 0){
				E007.setVisibility(View.GONE);
			} else {
				E007.setVisibility(View.VISIBLE);
			}
			if(object.getString("E107").length() == 0){
				E107.setVisibility(View.GONE);
			} else {
				E107.setVisibility(View.VISIBLE);
			}
			if(object.getString("E003").length() == 0){
				E003.setVisibility(View.GONE);
			} else {
				E003.setVisibility(View.VISIBLE);
			}
			if(object.getString("E103").length() == 0){
				E103.setVisibility(View.GONE);
			} else {
				E103.setVisibility(View.VISIBLE);
			}
			
			// Keys starting with E0 pass 1 and "mm", keys starting with E1 pass 1 and "bar", and
			// E201 and E202 pass 2 and "deg". The raw string is passed even when empty, so views
			// hidden above are still formatted.
			E008.setText(DecimalUtil.ConvertToDecimal(object.getString("E008"), 1, "mm"));
			E108.setText(DecimalUtil.ConvertToDecimal(object.getString("E108"), 1, "bar"));
			E002.setText(DecimalUtil.ConvertToDecimal(object.getString("E002"), 1, "mm"));
			E102.setText(DecimalUtil.ConvertToDecimal(object.getString("E102"), 1, "bar"));
			E006.setText(DecimalUtil.ConvertToDecimal(object.getString("E006"), 1, "mm"));
			E106.setText(DecimalUtil.ConvertToDecimal(object.getString("E106"), 1, "bar"));
			E004.setText(DecimalUtil.ConvertToDecimal(object.getString("E004"), 1, "mm"));;
			E104.setText(DecimalUtil.ConvertToDecimal(object.getString("E104"), 1, "bar"));
			E201.setText(DecimalUtil.ConvertToDecimal(object.getString("E201"), 2, "deg"));
			E202.setText(DecimalUtil.ConvertToDecimal(object.getString("E202"), 2, "deg"));
			E001.setText(DecimalUtil.ConvertToDecimal(object.getString("E001"), 1, "mm"));
			E101.setText(DecimalUtil.ConvertToDecimal(object.getString("E101"), 1, "bar"));
			E005.setText(DecimalUtil.ConvertToDecimal(object.getString("E005"), 1, "mm"));
			E105.setText(DecimalUtil.ConvertToDecimal(object.getString("E105"), 1, "bar"));
			E007.setText(DecimalUtil.ConvertToDecimal(object.getString("E007"), 1, "mm"));
			E107.setText(DecimalUtil.ConvertToDecimal(object.getString("E107"), 1, "bar"));
			E003.setText(DecimalUtil.ConvertToDecimal(object.getString("E003"), 1, "mm"));
			E103.setText(DecimalUtil.ConvertToDecimal(object.getString("E103"), 1, "bar"));
			
		}catch(Exception e){
			// Only the exception message is logged; the views keep whatever state the partial run
			// left them in.
			Log.e("LianJieFragment",e.getMessage());
		}		
	}
}
