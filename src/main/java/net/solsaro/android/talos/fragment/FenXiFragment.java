/*
 * Collects chart parameters for one line and opens a landscape chart page with them. The host sets
 * lineId and lastDataString before the view is created. init reads RingNum from that JSON to
 * prefill a ring range ending at the latest ring, and it defaults the date range to the last 24
 * hours. The left and right buttons launch ParameterActivity with request codes 0 and 1, and
 * onActivityResult stores the returned ids, names and selection type for that side. The search
 * button checks the range for the chosen mode, builds a query from lineId, both id lists and the
 * range, and passes it with the user's token to WebViewActivity.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.ParameterActivity;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.custom.DateTimePickDialogUtil;
import net.solsaro.android.talos.util.StringUtils;

import org.json.JSONObject;

/**
 * 数据分析
 * 
 * 
 */
public class FenXiFragment extends BaseFragment {

	private EditText txtLeft;
	private EditText txtRight;
	private EditText txtStartRing;
	private EditText txtEndRing;
	private EditText txtStartDate;
	private EditText txtEndDate;
	private RadioGroup radioItems;
	private RadioButton radioHuanshu;
	private RadioButton radioTime;
	private LinearLayout linearLayoutHuanshu;
	private LinearLayout linearLayoutTime;
	private Button btnLeft;
	private Button btnRight;
	private Button btnSearch;

	/**
	 * JSON text of the latest reading, set by the host; it seeds the ring fields and is forwarded
	 * unchanged to ParameterActivity.
	 */
	private String lastDataString;
	private String lineId;
	private ArrayList<String> idsFragment = new ArrayList<String>();
	private ArrayList<String> namesFragment = new ArrayList<String>();

	/**
	 * Ids chosen for each side, each list replaced whole by onActivityResult and joined with
	 * commas into the left and right query values.
	 */
	private ArrayList<String> idsLeft = new ArrayList<String>();
	private ArrayList<String> namesLeft = new ArrayList<String>();
	private ArrayList<String> idsRight = new ArrayList<String>();
	private ArrayList<String> namesRight = new ArrayList<String>();

	/**
	 * Used both to fill the date fields and to parse them back in the search check; text in any
	 * other pattern makes parse throw, and the search then returns with no message.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The selection type last returned for each side; each one is handed to the opposite side's
	 * picker.
	 */
	private String currentSelectTypeLeft = "";
	private String currentSelectTypeRight = "";

	public void setLastDataString(String lastDataString) {
		this.lastDataString = lastDataString;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fenxi, container, false);

		this.txtLeft = (EditText) v.findViewById(R.id.txtLeft);
		this.txtRight = (EditText) v.findViewById(R.id.txtRight);
		this.txtStartRing = (EditText) v.findViewById(R.id.txtStartRing);
		this.txtEndRing = (EditText) v.findViewById(R.id.txtEndRing);
		this.txtStartDate = (EditText) v.findViewById(R.id.txtBeginDate);
		this.txtEndDate = (EditText) v.findViewById(R.id.txtEndDate);
		this.radioItems = (RadioGroup) v.findViewById(R.id.groupItems);
		this.radioHuanshu = (RadioButton) v.findViewById(R.id.radioHuanshu);
		this.radioTime = (RadioButton) v.findViewById(R.id.radioTime);
		this.linearLayoutHuanshu = (LinearLayout) v
				.findViewById(R.id.linearLayoutHuanshu);
		this.linearLayoutTime = (LinearLayout) v
				.findViewById(R.id.linearlayoutTime);
		this.btnLeft = (Button) v.findViewById(R.id.btnLeft);
		this.btnRight = (Button) v.findViewById(R.id.btnRight);
		this.btnSearch = (Button) v.findViewById(R.id.btnSearch);

		// Must run after every view field is found, because init attaches listeners to those
		// fields and sets their text.
		init();

		return v;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Shows either the ring inputs or the date inputs to match the checked mode, so only one
		// range is visible at a time.
		radioItems
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radioHuanshu.getId()) {
							linearLayoutHuanshu.setVisibility(View.VISIBLE);
							linearLayoutTime.setVisibility(View.GONE);
						} else {
							linearLayoutHuanshu.setVisibility(View.GONE);
							linearLayoutTime.setVisibility(View.VISIBLE);
						}
					}
				});

		try {
			// If lastDataString is null, not JSON, or lacks RingNum, the error is ignored and the
			// ring fields stay empty. If parsing fails, lastData stays null, so a later ring-mode
			// search throws inside its try and returns with no message.
			lastData = new JSONObject(lastDataString);
			txtEndRing.setText(lastData.getString("RingNum"));
			// Prefills a ten-ring window ending at the latest ring: a RingNum of 120 gives a start
			// of 110 and an end of 120.
			txtStartRing.setText(String.valueOf(lastData.getInt("RingNum") - 10));
		} catch (Exception ex) {

		}

		// End defaults to now and start to one day earlier, both in dateFormat's pattern.
		Calendar calendar = Calendar.getInstance();
		txtEndDate.setText(dateFormat.format(calendar.getTime()));
		calendar.add(Calendar.DATE, -1);
		txtStartDate.setText(dateFormat.format(calendar.getTime()));

		txtStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();// 获取参照时间。
				// The dialog is seeded with the current time as unpadded fields joined by "-", " "
				// and ":", and it writes its pick into txtStartDate.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), c.get(Calendar.YEAR) + "-"
								+ (c.get(Calendar.MONTH) + 1) + "-"
								+ c.get(Calendar.DATE) + " "
								+ c.get(Calendar.HOUR_OF_DAY) + ":"
								+ c.get(Calendar.MINUTE));
				dateTimePicKDialog.dateTimePicKDialog(txtStartDate);
			}
		});

		txtEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();// 获取参照时间。
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), c.get(Calendar.YEAR) + "-"
								+ (c.get(Calendar.MONTH) + 1) + "-"
								+ c.get(Calendar.DATE) + " "
								+ c.get(Calendar.HOUR_OF_DAY) + ":"
								+ c.get(Calendar.MINUTE));
				dateTimePicKDialog.dateTimePicKDialog(txtEndDate);
			}
		});

		this.btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ParameterActivity.class);
				// Request code 0 marks the left side in onActivityResult; the field's current
				// names go along as the existing selection.
				intent.putExtra("lineId", lineId);
				intent.putExtra("parameterName", "选择左侧参数");
				intent.putExtra("leftAndRightParameters",
						txtLeft.getText().toString());
				intent.putExtra("currentSelectType", currentSelectTypeRight);
				intent.putExtra("lastData", lastDataString);
				startActivityForResult(intent, 0);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ParameterActivity.class);
				intent.putExtra("lineId", lineId);
				intent.putExtra("parameterName", "选择右侧参数");
				intent.putExtra("leftAndRightParameters",
						txtRight.getText().toString());
				intent.putExtra("currentSelectType", currentSelectTypeLeft);
				intent.putExtra("lastData", lastDataString);
				// Request code 1 marks the right side in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		this.btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the case where both sides are empty is rejected; one side is enough, and
				// the other is sent as an empty value.
				if (txtLeft.getText().toString().length() == 0
						&& txtRight.getText().length() == 0) {
					Toast.makeText(getActivity(), "参数不能为空!",
							Toast.LENGTH_LONG).show();
				} else {
					Calendar c = Calendar.getInstance();// 获取参照时间。
					try {
						// In ring mode neither number may exceed the latest RingNum, so with a
						// RingNum of 120 an end of 121 is refused; a start above the end is not
						// checked. Non-numeric ring text throws, and the catch returns with no
						// message.
						if (radioHuanshu.isChecked()) {
							if (Integer.valueOf(txtStartRing.getText()
									.toString()) > lastData.getInt("RingNum")
									|| Integer.valueOf(txtEndRing.getText()
											.toString()) > lastData
											.getInt("RingNum")) {
								Toast.makeText(getActivity(), "起始环号输入不合法!",
										Toast.LENGTH_LONG).show();
								return;
							}
						} else {
							// In date mode neither date may be later than the current time.
							if (dateFormat.parse(
									txtStartDate.getText().toString()).compareTo(
									c.getTime()) > 0
									|| dateFormat.parse(
											txtEndDate.getText().toString())
											.compareTo(c.getTime()) > 0) {
								Toast.makeText(getActivity(), "日期输入不合法!",
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					} catch (Exception ex) {
						return;
					}

					// For left ids ["a","b"] and no right ids this yields "?lineId=" plus the line
					// id, then "&left=a,b&right=".
					String parameter = "?lineId="
							+ lineId
							+ "&left="
							+ (idsLeft.size() > 0 ? StringUtils.join(idsLeft,
									",") : "")
							+ "&right="
							+ (idsRight.size() > 0 ? StringUtils.join(idsRight,
									",") : "");

					// Both modes send every range key: tp is 0 for rings with empty dates, and 1
					// for dates with both rings set to 0.
					if (radioHuanshu.isChecked()) {
						parameter += "&startRing="
								+ txtStartRing.getText().toString()
								+ "&endRing=" + txtEndRing.getText().toString()
								+ "&tp=0&startDate=&endDate=";
					} else {// 日期
						parameter += "&tp=1&startDate="
								+ txtStartDate.getText().toString()
								+ "&endDate=" + txtEndDate.getText().toString()
								+ "&startRing=0&endRing=0";
					}

					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("functionName", "setChartE");
					// The extra is a JavaScript object literal with unquoted keys holding the full
					// analysis URL and the token from the per-user preferences file named after
					// loginName, empty if none is stored.
					intent.putExtra(
							"data",
							"{url:\""
									+ getString(R.string.i_GetTbmAnalysisData)
									+ parameter
									+ "\",token:\""
									+ getActivity()
											.getSharedPreferences(
													getActivity()
															.getSharedPreferences(
																	"CurrentUser",
																	Context.MODE_PRIVATE)
															.getString(
																	"loginName",
																	null),
													Context.MODE_PRIVATE)
											.getString("token", "") + "\"}");
					intent.putExtra("orientation", "landscape");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Parsed from lastDataString in init and read again by the ring check; it stays null when
	 * parsing fails.
	 */
	JSONObject lastData;

	/**
	 * onActivityResult
	 * 
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code tells which side the picker served. A key missing from the result keeps
		// that side's previous value, and the text field is then refilled from that side's names
		// list.
		switch (requestCode) {
		case 0:
			if (data.hasExtra("ids")) {
				idsLeft = data.getStringArrayListExtra("ids");
			}

			if (data.hasExtra("names")) {
				namesLeft = data.getStringArrayListExtra("names");
			}

			if (data.hasExtra("currentSelectType")) {
				currentSelectTypeLeft = data.getStringExtra("currentSelectType");
			}

			txtLeft.setText(StringUtils.join(namesLeft, ","));

			break;
		case 1:
			if (data.hasExtra("ids")) {
				idsRight = data.getStringArrayListExtra("ids");
			}

			if (data.hasExtra("names")) {
				namesRight = data.getStringArrayListExtra("names");
			}

			if (data.hasExtra("currentSelectType")) {
				currentSelectTypeRight = data
						.getStringExtra("currentSelectType");
			}

			txtRight.setText(StringUtils.join(namesRight, ","));

			break;
		default:
			break;
		}
	}
}
