/*
 * Lets the user pick a date range, fetches progress data for one line, and opens it as a chart in
 * WebViewActivity. onCreateView binds the date fields and the button, then calls init. init sets
 * the default dates and wires the listeners. The search listener checks that both dates parse and
 * that the end comes after the begin, then sends a GET through the shared Client. On a successful
 * reply it hands the returned Data string unchanged to the chart page with the function name
 * setChartC.
 */
package net.solsaro.android.talos.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class JInDuFragment extends BaseFragment {

	/**
	 * Read when the search button is clicked, so a value set through setLineId after the view
	 * exists is still used. Here it is set only through setLineId.
	 */
	private String lineId;
	private EditText txtBeginDate;
	private EditText txtEndDate;
	private Button btnSearch;

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jindu, container, false);
		txtBeginDate = (EditText) view.findViewById(R.id.txtBeginDate);
		txtEndDate = (EditText) view.findViewById(R.id.txtEndDate);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);

		init();
		return view;
	}

	private void init() {

		// End defaults to today and begin to seven days earlier, in the yyyy-MM-dd pattern that
		// the search listener parses.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();

		txtEndDate.setText(dateFormat.format(calendar.getTime()));

		calendar.add(Calendar.DATE, -7);

		txtBeginDate.setText(dateFormat.format(calendar.getTime()));

		txtBeginDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker opens at today regardless of the date already in the field.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						getActivity(), new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datePicker,
									int year, int monthOfYear, int dayOfMonth) {
								// The zero-based month gets +1, and month and day stay unpadded,
								// so month index 0 with day 9 ends in "-1-9".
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
				// If the end date fails to parse, the begin date is not parsed at all. A null on
				// either side fails the check below.
				try {
					endDate = df.parse(txtEndDate.getText().toString());
					beginDate = df.parse(txtBeginDate.getText().toString());
				} catch (Exception e) {
				}

				// End must be strictly after begin, so equal dates show the invalid-range toast.
				// A date that does not parse stays null and is rejected the same way.
				if (endDate != null && beginDate != null && endDate.compareTo(beginDate) > 0) {
					// The query carries the field text as shown, so the server receives whatever
					// format the field currently holds.
					Client.getInstance().get(
							getActivity(),
							getString(R.string.i_GetTbmProcessData) + "?lineId="
									+ lineId + "&startDate="
									+ txtBeginDate.getText().toString()
									+ "&endDate="
									+ txtEndDate.getText().toString(), null,
							new ProgressJsonHttpResponseHandler(getActivity()) {
								@Override
								public void success(int statusCode, Header[] headers,
										JSONObject result) {
									try {
										// A reply without a success or Data key throws, and the
										// catch shows the exception message instead of the failure
										// toast.
										if (result.getBoolean("success")) {

											Intent intent = new Intent(getActivity(),
													WebViewActivity.class);
											intent.putExtra("functionName",
													"setChartC");
											// Data is passed through exactly as returned, with no
											// unit wrapper and no orientation extra.
											intent.putExtra("data",
													result.getString("Data"));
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
}
