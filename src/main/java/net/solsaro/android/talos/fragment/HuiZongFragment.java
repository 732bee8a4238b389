/*
 * Lets the user pick a report type and a date range, fetches report grid data for one line, and
 * opens it as a landscape chart in WebViewActivity. onCreateView binds the views, restores lineId
 * from saved state and calls init. init fills the spinner, sets the default dates and wires three
 * click listeners. The search listener checks the dates and sends a GET through the shared Client.
 * On a successful reply it passes the selected item's text as the unit, plus the returned Data, to
 * the chart page.
 */
package net.solsaro.android.talos.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.dto.SpinnerData;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class HuiZongFragment extends BaseFragment {

	/**
	 * Line identifier sent as the lineId query parameter. It is read when the search button is
	 * clicked, and it is written to saved state under the key "lineId".
	 */
	private String lineId;
	private Spinner spinnerItems;
	private EditText txtBeginDate;
	private EditText txtEndDate;
	private Button btnSearch;

	/**
	 * Backing list for the spinner adapter. It is created once per fragment instance, but init
	 * runs on every onCreateView, so init clears it first; without that, each new view would
	 * append another three options.
	 */
	private List<SpinnerData> items = new ArrayList<SpinnerData>();
	
	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.w("HuizongFragment生命周期测试", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_huizong, container,
				false);
		spinnerItems = (Spinner) view.findViewById(R.id.items);
		txtBeginDate = (EditText) view.findViewById(R.id.txtBeginDate);
		txtEndDate = (EditText) view.findViewById(R.id.txtEndDate);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		
		// A recreated fragment gets lineId back from the bundle written in onSaveInstanceState. On
		// first creation the bundle is null, so the value set through setLineId is kept.
		if(savedInstanceState != null){
			lineId = savedInstanceState.getString("lineId");
		}

		init();
		
		return view;
	}

	private void init() {
		items.clear();
		// Values 10, 20 and 30 are sent as reportId. The text of whichever item is selected is
		// later passed to the chart as its unit.
		SpinnerData item = new SpinnerData("10", "日报");
		items.add(item);
		item = new SpinnerData("20", "周报");
		items.add(item);
		item = new SpinnerData("30", "月报");
		items.add(item);
		
		ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(getActivity(),
				R.layout.spinner_cailiao_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerItems.setAdapter(adapter);
		spinnerItems.setVisibility(View.VISIBLE);

		// Default range: end is today and begin is seven days earlier, both in the yyyy-MM-dd
		// pattern that the search listener parses.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();

		txtEndDate.setText(dateFormat.format(calendar.getTime()));

		calendar.add(Calendar.DATE, -7);

		txtBeginDate.setText(dateFormat.format(calendar.getTime()));

		txtBeginDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker always opens at today's date, not at the date already in the field.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						getActivity(), new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datePicker,
									int year, int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1. Month and day are not
								// zero-padded, so month index 2 with day 5 ends in "-3-5", unlike
								// the padded default text.
								txtBeginDate.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		txtEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						getActivity(), new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datePicker,
									int year, int monthOfYear, int dayOfMonth) {
								txtEndDate.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Date endDate = null;
				Date beginDate = null;
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// If the end date fails to parse, the rest of the try block is skipped and
				// beginDate is never parsed. Either way, the null check below rejects the range.
				try {
					endDate = df.parse(txtEndDate.getText().toString());
					beginDate = df.parse(txtBeginDate.getText().toString());
				} catch (Exception e) {
				}

				// End must be strictly after begin, so a range of a single day is rejected.
				// A date that does not parse stays null and is rejected the same way.
				if (endDate != null && beginDate != null && endDate.compareTo(beginDate) > 0) {
					// The query carries the field text as displayed, not the parsed Date, so a
					// date set through the picker is sent unpadded.
					Client.getInstance().get(
							getActivity(),
							getString(R.string.i_GetReportGridData) + "?lineId="
									+ lineId + "&startDate="
									+ txtBeginDate.getText().toString()
									+ "&endDate="
									+ txtEndDate.getText().toString()
									+ "&reportId=" + ((SpinnerData)spinnerItems.getSelectedItem()).getValue(), null,
							new ProgressJsonHttpResponseHandler(getActivity()) {
								@Override
								public void success(int statusCode, Header[] headers,
										JSONObject result) {
									try {
										// A reply missing the success or Data key throws here, and
										// the catch below shows the exception message as a toast
										// instead of the failure text.
										if (result.getBoolean("success")) {

											Intent intent = new Intent(getActivity(),
													WebViewActivity.class);
											intent.putExtra("functionName",
													"setChartD");
											// The payload is built by concatenation: the unit is
											// quoted, but the server's Data string is inserted
											// unquoted, so it reaches the page as raw JSON text.
											intent.putExtra(
													"data",
													"{unit:\"" + ((SpinnerData)spinnerItems.getSelectedItem()).getText() +
													"\",Data:"
															+ result.getString("Data")
															+ "}");
											intent.putExtra("orientation",
													"landscape");
											startActivity(intent);
										} else {
											Toast.makeText(getActivity(), "获取数据失败！",
													Toast.LENGTH_LONG).show();
										}
									} catch (Exception e) {
										Toast.makeText(getActivity(),
												e.getMessage(), Toast.LENGTH_LONG)
												.show();
									}
								};
							});
				} else {
					Toast.makeText(getActivity(), "时间段输入不合法！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    Log.w("HuizongFragment生命周期测试", "onSaveInstanceState执行了");  
	    // The key must match the one read in onCreateView, or the restored lineId comes back null.
	    outState.putString("lineId", this.lineId);
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * Only logs, then defers to the base class; onStop and onDestroyView do the same.
	 */
	@Override  
	public void onPause() {  
	    Log.w("HuizongFragment生命周期测试", "onPause");  
	    super.onPause();  
	}  
	  
	@Override  
	public void onStop() {  
	    Log.w("HuizongFragment生命周期测试", "onStop");  
	    super.onStop();  
	}  
	  
	@Override  
	public void onDestroyView() {  
	    Log.w("Fragment生命周期测试", "onDestroyView");  
	    super.onDestroyView();  
	} 
}
