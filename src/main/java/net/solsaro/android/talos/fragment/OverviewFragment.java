/*
 * Shows a list of tunnelling machine overview records, with a tab filter by line state and four
 * count circles above the list. Records arrive either pushed by UpdateOverviewService through a
 * listener or from one HTTP request in loadOverview. Both paths fill overviewsAll with the full
 * set, count it with initTopText, and then let setOverviewListDataSet copy the subset for
 * currentSelectedTab into overviews, which is the list the adapter wraps. onResume binds the
 * service and either starts it or loads once, and onPause stops and unbinds it, so views from
 * onCreateView must exist first. Tapping a row in state "1" opens DataMonitorDetailActivity.
 */
package net.solsaro.android.talos.fragment;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.DataMonitorDetailActivity;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.custom.DataMonitorCircle;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.dto.TbmOverviewSY;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.service.OnUpdateOverviewListener;
import net.solsaro.android.talos.service.UpdateOverviewService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OverviewFragment extends Fragment {
	private ListView listOverview;
	private LinearLayout linear_working, linear_finish, linear_no, linear_all;
	private DataMonitorCircle circleWorking, circleFinish, circleNo, circleAll;
	private HeadBar headBar=null;
	/**
	 * The adapter is built on this list, so it is only ever refilled in place with clear and
	 * addAll; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<TbmOverviewSY> overviews = new ArrayList<TbmOverviewSY>();
	/**
	 * Full unfiltered result of the last load or push; filtering reads from it and never changes
	 * it, so switching tabs needs no new request.
	 */
	private List<TbmOverviewSY> overviewsAll = new ArrayList<TbmOverviewSY>();
	/**
	 * Kept across refreshes, so each new push or load is filtered by the tab the user last chose.
	 */
	private String currentSelectedTab = "1"; // 1=正常，2=贯通，0=未开工,99=全部;

	private UpdateOverviewService updateOverviewService; // 服务

	private Intent bindIntent; // 绑定服务意图

	/**
	 * On connect, a listener is registered on the service, so each push replaces overviewsAll,
	 * refilters it and redraws the counts.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpdateOverviewService.UpdateOverviewBinder binder = (UpdateOverviewService.UpdateOverviewBinder) service;
			updateOverviewService = binder.getService();
			updateOverviewService.setOnUpdateOverviewListener(new OnUpdateOverviewListener() {
				@Override
				public void OnUpdateOverview(List<TbmOverviewSY> dataSource) {
					// If an adapter already wraps overviews, refilling that list and notifying is
					// enough; otherwise the adapter is created once around it. Both branches
					// refill overviewsAll before filtering, because the filter reads only from it.
					if (listOverview.getAdapter() != null) {
						overviewsAll.clear();
						overviewsAll.addAll(dataSource);
						setOverviewListDataSet(currentSelectedTab);
						((TbmViewDataLimitAdapter) listOverview.getAdapter())
								.notifyDataSetChanged();
					} else {
						overviewsAll.clear();
						overviewsAll.addAll(dataSource);
						setOverviewListDataSet(currentSelectedTab);

						TbmViewDataLimitAdapter adapter = new TbmViewDataLimitAdapter(
								TalosApplication.getContext(),
								R.layout.list_overview_item, overviews);
						listOverview.setAdapter(adapter);
					}
					// Counts come from the full pushed list, not the filtered one, so the circles
					// show totals per state whatever tab is chosen.
					initTopText(dataSource);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// 启动并连接服务
	@Override
	public void onResume() {
		Log.e("onResume服务", "绑定服务");
		// The login name read from "CurrentUser" names a per-user preferences file;
		// isUpdateOverview defaults to true, so with no stored flag the service path is taken.
		String loginName = getActivity().getSharedPreferences(
				"CurrentUser", Context.MODE_PRIVATE)
				.getString("loginName", null);
		boolean isupdate = getActivity().getSharedPreferences(loginName,
				Context.MODE_PRIVATE).getBoolean("isUpdateOverview",true);
		// Binding happens in both branches, so the push listener is registered even when only one
		// HTTP load is done.
		TalosApplication.getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
		if (isupdate) {
			TalosApplication.getContext().startService(bindIntent);
		} else {
			// "99" asks for every line state, since tab filtering is done locally afterwards.
			this.loadOverview("99");
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e("解绑服务","解绑服务");
		Log.e("停止服务", "停止服务");

		// Stopping and unbinding on every pause means pushes reach this fragment only while it is
		// resumed; this must stay paired with the bind in onResume.
		TalosApplication.getContext().stopService(bindIntent);
		TalosApplication.getContext().unbindService(connection);

		super.onPause();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs here, so the views and bindIntent exist before onResume uses them.
		View v = inflater.inflate(R.layout.fragment_overview, container, false);
		init(v);
		return v;
	}

	// 初始化
	private void init(View view) {
		listOverview = (ListView) view.findViewById(R.id.listOverview);
		linear_working = (LinearLayout) view.findViewById(R.id.linear_working);
		linear_finish = (LinearLayout) view.findViewById(R.id.linear_finish);
		linear_no = (LinearLayout) view.findViewById(R.id.linear_no);
		linear_all = (LinearLayout) view.findViewById(R.id.linear_all);

		circleWorking = (DataMonitorCircle) view.findViewById(R.id.circleWorking);
		circleFinish = (DataMonitorCircle) view.findViewById(R.id.circleFinish);
		circleNo = (DataMonitorCircle) view.findViewById(R.id.circleNo);
		circleAll = (DataMonitorCircle) view.findViewById(R.id.circleAll);

		// Each of the four tab containers follows the same steps: set the state code, reset all
		// backgrounds, highlight the clicked one, refilter, then notify the adapter if one exists.
		linear_working.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSelectedTab = "1";
				resetContainerBackground();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.overview_selected));
				setOverviewListDataSet(currentSelectedTab);
				// No adapter before the first load or update; that one shows the chosen tab.
				if (listOverview.getAdapter() == null)
					return;
				((TbmViewDataLimitAdapter) listOverview.getAdapter())
						.notifyDataSetChanged();
			}
		});

		linear_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSelectedTab = "2";
				resetContainerBackground();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.overview_selected));
				setOverviewListDataSet(currentSelectedTab);
				if (listOverview.getAdapter() == null)
					return;
				((TbmViewDataLimitAdapter) listOverview.getAdapter())
						.notifyDataSetChanged();
			}
		});
		linear_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSelectedTab = "0";
				resetContainerBackground();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.overview_selected));
				setOverviewListDataSet(currentSelectedTab);
				if (listOverview.getAdapter() == null)
					return;
				((TbmViewDataLimitAdapter) listOverview.getAdapter())
						.notifyDataSetChanged();
			}
		});
		linear_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSelectedTab = "99";
				resetContainerBackground();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.overview_selected));
				setOverviewListDataSet(currentSelectedTab);
				if (listOverview.getAdapter() == null)
					return;
				((TbmViewDataLimitAdapter) listOverview.getAdapter())
						.notifyDataSetChanged();
			}
		});

		// One intent serves bind, start and stop, so stopService and unbindService address the
		// same service that onResume started and bound.
		bindIntent = new Intent(getActivity(), UpdateOverviewService.class);
	}

	// 首次加载掘进机概况数据
	private void loadOverview(String lineState) {
		// 先清空工程列表数据
		overviews.clear();
		// Both lists are emptied before the request, so a failed or rejected response leaves an
		// empty list rather than rows from the previous load.
		overviewsAll.clear();
		// An adapter from an earlier load still wraps overviews and must see it emptied.
		if (listOverview.getAdapter() != null)
			((TbmViewDataLimitAdapter) listOverview.getAdapter()).notifyDataSetChanged();
		// --------------远程
		Client.getInstance().get(getActivity(), getString(R.string.i_main_overview_GetGridDataSY)
						+ "?userid="
						+ getActivity()
								.getSharedPreferences(getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString(
										"loginName", null), Context.MODE_PRIVATE)
								.getString("id", "") + "&lineState=" + lineState,
				null, new ProgressJsonHttpResponseHandler(getActivity()) {

					// The request URL carries the user id from the per-user preferences (empty if
					// absent) and the given lineState; rows are parsed only when the response's
					// success flag is true.
					@Override
					public void success(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getBoolean("success")) {
								// 所有对象迭加到工程列表
								JSONArray arr = response.getJSONArray("Data");
								JSONObject jsonObj;
								// Each element of Data becomes one TbmOverviewSY. A missing key
								// makes getString, getInt or getBoolean throw, which ends the loop
								// and jumps to the catch, so the counts and adapter steps below
								// are skipped.
								for (int j = 0; j < arr.length(); j++) {
									jsonObj = arr.getJSONObject(j);
									TbmOverviewSY overviewSY = new TbmOverviewSY();
									overviewSY.setB001(jsonObj.getString("B001"));
									overviewSY.setB001Color(jsonObj.getInt("B001Color"));
									overviewSY.setB004(jsonObj.getString("B004"));
									overviewSY.setB004Color(jsonObj.getInt("B004Color"));
									overviewSY.setB006(jsonObj.getString("B006"));
									overviewSY.setB006Color(jsonObj.getInt("B006Color"));
									overviewSY.setB015(jsonObj.getString("B015"));
									overviewSY.setB015Color(jsonObj.getInt("B015Color"));
									overviewSY.setB016(jsonObj.getString("B016"));
									overviewSY.setB016Color(jsonObj.getInt("B016Color"));

									overviewSY.setBgColor(jsonObj.getString("BgColor"));
									overviewSY.setCnvtColor(jsonObj.getString("CnvtColor"));
									overviewSY.setConvertState(jsonObj.getInt("ConvertState"));
									overviewSY.setEarthAvg(jsonObj.getString("EarthAvg"));
									overviewSY.setId(jsonObj.getString("Id"));
									overviewSY.setAbnormal(jsonObj.getBoolean("IsAbnormal"));
									overviewSY.setK002(jsonObj.getString("K002"));
									overviewSY.setLineName(jsonObj.getString("LineName"));
									overviewSY.setLineStateCode(jsonObj.getString("LineStateCode"));
									overviewSY.setLineStateName(jsonObj.getString("LineStateName"));
									overviewSY.setProjectName(jsonObj.getString("ProjectName"));
									overviewSY.setRingNum(jsonObj.getString("RingNum"));
									overviewSY.setRingTotal(jsonObj.getString("RingTotal"));
									overviewSY.setSectionName(jsonObj.getString("SectionName"));
									overviewSY.setTransfersDate(jsonObj.getString("TransfersDate"));
									overviewSY.setWorkStateCode(jsonObj.getString("WorkStateCode"));
									overviewSY.setWorkStateName(jsonObj.getString("WorkStateName"));
									overviewSY.setTbmtype(jsonObj.getString("TbmType"));
									overviews.add(overviewSY);
								}
								// 设置顶部数据
								initTopText(overviews);
								// This copy must come before the filter below, which clears
								// overviews. For example, with 5 parsed records of which 2 have
								// code "1" and tab "1" chosen, overviewsAll ends with 5 and
								// overviews with 2.
								overviewsAll.addAll(overviews);
								// Filters with the selected tab, as the pushed path does.
								setOverviewListDataSet(currentSelectedTab);
								// A new adapter is set on each successful load, wrapping the same
								// overviews list that later tab clicks refill.
								TbmViewDataLimitAdapter adapter = new TbmViewDataLimitAdapter(
										getActivity(),
										R.layout.list_overview_item, overviews);
								listOverview.setAdapter(adapter);
							} else {
								// Shows "msg" when it is non-empty and otherwise "Message"; if
								// "msg" is absent, getString throws and the catch shows the
								// exception text instead.
								Toast.makeText(
										getActivity(),
										response.getString(response.getString("msg").length() > 0 ? "msg": "Message"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ex) {
							Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 设置掘进机概况数据源
	private void setOverviewListDataSet(String lineState) {
		// "99" copies everything. Any other code keeps only records whose LineStateCode string
		// equals it exactly, so with codes 1, 2, 1, 0 and tab "1", two records remain.
		if (lineState.equals("99")) {
			overviews.clear();
			overviews.addAll(overviewsAll);
		} else {
			List<TbmOverviewSY> cons = new ArrayList<TbmOverviewSY>();
			for (int i = 0; i < overviewsAll.size(); i++) {
				if (overviewsAll.get(i).getLineStateCode().equals(lineState)) {
					cons.add(overviewsAll.get(i));
				}
			}
			overviews.clear();
			overviews.addAll(cons);
		}
	}

	// 设置顶部数据
	private void initTopText(List<TbmOverviewSY> overviewsSY) {
		// Each circle counts records with one code ("1", "2" or "0"), while the last circle shows
		// the whole size, so a record with any other code counts only toward that total; codes 1,
		// 1, 2, 5 give 2, 1, 0 and 4.
		List<TbmOverviewSY> cons = new ArrayList<TbmOverviewSY>();
		for (int i = 0; i < overviewsSY.size(); i++) {
			if (overviewsSY.get(i).getLineStateCode().equals("1")) {
				cons.add(overviewsSY.get(i));
			}
		}
		circleWorking.setText(String.valueOf(cons.size()));
		circleWorking.setFillColor("#008000");
		// Redraws the circle so the new text and fill colour appear.
		circleWorking.invalidate();
		cons.clear();

		for (int i = 0; i < overviewsSY.size(); i++) {
			if (overviewsSY.get(i).getLineStateCode().equals("2")) {
				cons.add(overviewsSY.get(i));
			}
		}
		circleFinish.setText(String.valueOf(cons.size()));
		circleFinish.setFillColor("#0000FF");
		circleFinish.invalidate();
		cons.clear();

		for (int i = 0; i < overviewsSY.size(); i++) {
			if (overviewsSY.get(i).getLineStateCode().equals("0")) {
				cons.add(overviewsSY.get(i));
			}
		}
		circleNo.setText(String.valueOf(cons.size()));
		circleNo.setFillColor("#999999");
		circleNo.invalidate();
		cons.clear();

		circleAll.setText(String.valueOf(overviewsSY.size()));
		circleAll.setFillColor("#9966FF");
		circleAll.invalidate();

	}

	// 重置容器背景
	private void resetContainerBackground() {
		// All four containers are reset here, and the click handler then highlights just the one
		// tapped, so exactly one shows as selected.
		linear_working.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.overview_unselected));
		linear_finish.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.overview_unselected));
		linear_no.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.overview_unselected));
		linear_all.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.overview_unselected));
	}

	// 获取通讯文字颜色
	private String getCommunicationColor(TbmOverviewSY overviewsSY) {
		// Code "2" gives blue, and code "0" returns the record's LineStateName as it is. Otherwise
		// a non-empty TransfersDate gives red when abnormal and green when not, and an empty one
		// gives an empty string.
		if (overviewsSY.getLineStateCode().equals("2"))
			return "#0000FF";// 蓝
		else if (overviewsSY.getLineStateCode().equals("0"))
			return (overviewsSY.getLineStateName());

		else if (overviewsSY.getTransfersDate().length() > 0)
			return (overviewsSY.isAbnormal() ? "#FF0000" : "#008000");// 是否中断
		// (判断红，绿)
		else
			return ("");
	}

	// 自定义适配器
	public class TbmViewDataLimitAdapter extends ArrayAdapter<TbmOverviewSY> {
		/**
		 * Layout resource inflated for each new row.
		 */
		private int resourceId;

		public TbmViewDataLimitAdapter(Context context, int textViewResourceId,
				List<TbmOverviewSY> objects) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TbmOverviewSY tbmViewDataLimit = getItem(position); // 获取当前项的TbmOverviewSY实例
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row looks up its views once and stores them as a tag, and a
			// reused row reads them back. Because of this, each property changed for one row must
			// be set again for the next, as the visibility calls below do.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						resourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.overviewContainer = (LinearLayout) convertView
						.findViewById(R.id.overviewContainer);
				viewHolder.LineName = (TextView) convertView
						.findViewById(R.id.LineName);
				viewHolder.ConvertState = (TextView) convertView
						.findViewById(R.id.ConvertState);
				viewHolder.WorkStateName = (TextView) convertView
						.findViewById(R.id.WorkStateName);
				viewHolder.RingTotal = (TextView) convertView
						.findViewById(R.id.RingTotal);
				viewHolder.RingNum = (TextView) convertView
						.findViewById(R.id.RingNum);
				viewHolder.EarthAvg = (TextView) convertView
						.findViewById(R.id.EarthAvg);
				viewHolder.B006 = (TextView) convertView.findViewById(R.id.B006);
				viewHolder.B001 = (TextView) convertView.findViewById(R.id.B001);
				viewHolder.B004 = (TextView) convertView.findViewById(R.id.B004);
				viewHolder.K002 = (TextView) convertView.findViewById(R.id.K002);
				viewHolder.B015 = (TextView) convertView.findViewById(R.id.B015);
				viewHolder.tv_Namectl = (TextView) convertView.findViewById(R.id.tv_Namectl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String lineName = tbmViewDataLimit.getProjectName() + "-"
					+ tbmViewDataLimit.getSectionName() + "-"
					+ tbmViewDataLimit.getLineName();
			// Codes "0" and "2" hide the detail container and only append a suffix and colour to
			// the name; every other code shows the full detail block.
			if (tbmViewDataLimit.getLineStateCode().equals("0")
					|| tbmViewDataLimit.getLineStateCode().equals("2")) {
				viewHolder.overviewContainer.setVisibility(View.GONE);
				if (tbmViewDataLimit.getLineStateCode().equals("0")) {
					lineName += "(未开工)";
					viewHolder.LineName.setTextColor(Color.parseColor("#000000"));
				} else {
					lineName += "(贯通)";
					viewHolder.LineName.setTextColor(Color.BLUE);// 设置字体颜色为蓝色
				}
			} else {// 显示工程线名称、状态、异常报警等数据信息
				viewHolder.LineName.setTextColor(Color.parseColor(tbmViewDataLimit.getCnvtColor()));// 根据状态设置颜色
				viewHolder.WorkStateName
						.setText(tbmViewDataLimit.getWorkStateName());
				// BgColor is applied only when non-empty, and a parse failure is logged so the
				// text keeps its current colour.
				try {
					if (tbmViewDataLimit.getBgColor().length() > 0) {
						viewHolder.WorkStateName.setTextColor(Color
								.parseColor(tbmViewDataLimit.getBgColor()));
					}
				} catch (Exception ex) {
					Log.e("OverviewFragment", ex.getMessage());
				}
				viewHolder.RingTotal.setText(tbmViewDataLimit.getRingTotal());
				viewHolder.RingNum.setText(tbmViewDataLimit.getRingNum());

				// 通讯类型（0：断线 1：传输 2：连接 3：异常）
				switch (tbmViewDataLimit.getConvertState()) {
				case 0:
					viewHolder.ConvertState.setText("断线");
					viewHolder.ConvertState.setTextColor(Color
							.parseColor("#ff0000"));
					break;
				case 1:
					viewHolder.ConvertState.setText("传输中");
					viewHolder.ConvertState.setTextColor(Color
							.parseColor("#1200fe"));

					break;
				case 2:
					viewHolder.ConvertState.setText("连接中");
					viewHolder.ConvertState.setTextColor(Color
							.parseColor("#00b03e"));

					break;
				case 3:
					viewHolder.ConvertState.setText("异常");
					viewHolder.ConvertState.setTextColor(Color
							.parseColor("#ff0000"));
					break;
				}
				viewHolder.EarthAvg.setText(tbmViewDataLimit.getEarthAvg());
				viewHolder.B006.setText(tbmViewDataLimit.getB006());
				viewHolder.B001.setText(tbmViewDataLimit.getB001());
				viewHolder.B004.setText(tbmViewDataLimit.getB004());
				viewHolder.K002.setText(tbmViewDataLimit.getK002());
				// org.json's getString returns the text "null" for a JSON null, hence these string
				// checks. B015 falls back to B016, and is blank when both are null.
				if(!tbmViewDataLimit.getB015().equals("null")) {
					viewHolder.B015.setText(tbmViewDataLimit.getB015());
				}
				else if(!tbmViewDataLimit.getB016().equals("null")) {
					viewHolder.B015.setText(tbmViewDataLimit.getB016());
				} else {
					viewHolder.B015.setText("");
				}
				//隐藏 B015 字段
				if(tbmViewDataLimit.getTbmtype().equals("TBM_NSDZ287") ){
					// Type "TBM_NSDZ287" hides B015 and its label; INVISIBLE keeps their space, so
					// the row layout does not shift.
					viewHolder.B015.setVisibility(View.INVISIBLE);
					viewHolder.tv_Namectl.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.B015.setVisibility(View.VISIBLE);
					viewHolder.tv_Namectl.setVisibility(View.VISIBLE);
				}
				// Colour codes map 1 to yellow, 2 to red and anything else to white, and apply
				// only when the value is not "null".
				if (!tbmViewDataLimit.getB001().equals("null")) {
					switch (tbmViewDataLimit.getB001Color()) {
					case 1:
						viewHolder.B001.setBackgroundColor(Color.YELLOW);
						break;
					case 2:
						viewHolder.B001.setBackgroundColor(Color.RED);
						break;
					default:
						viewHolder.B001.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
					}
				}
				if (!tbmViewDataLimit.getB004().equals("null")) {
					switch (tbmViewDataLimit.getB004Color()) {
					case 1:
						viewHolder.B004.setBackgroundColor(Color.YELLOW);
						break;
					case 2:
						viewHolder.B004.setBackgroundColor(Color.RED);
						break;
					default:
						viewHolder.B004.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
					}
				}
				if (!tbmViewDataLimit.getB006().equals("null")) {
					switch (tbmViewDataLimit.getB006Color()) {
					case 1:
						viewHolder.B006.setBackgroundColor(Color.YELLOW);
						break;
					case 2:
						viewHolder.B006.setBackgroundColor(Color.RED);
						break;
					default:
						viewHolder.B006.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
					}
				}
				// The background colour follows whichever of B015 or B016 supplied the text above.
				if(!tbmViewDataLimit.getB015().equals("null")) {
					switch (tbmViewDataLimit.getB015Color()) {
					case 1:
						viewHolder.B015.setBackgroundColor(Color.YELLOW);
						break;
					case 2:
						viewHolder.B015.setBackgroundColor(Color.RED);
						break;
					default:
						viewHolder.B015.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
					}
				}
				else if(!tbmViewDataLimit.getB016().equals("null")) {
					switch (tbmViewDataLimit.getB016Color()) {
					case 1:
						viewHolder.B015.setBackgroundColor(Color.YELLOW);
						break;
					case 2:
						viewHolder.B015.setBackgroundColor(Color.RED);
						break;
					default:
						viewHolder.B015.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
					}
				}
				// Shown again here because a recycled row may have been hidden by an earlier state
				// "0" or "2" row.
				viewHolder.overviewContainer.setVisibility(View.VISIBLE);
			}
			viewHolder.LineName.setText(lineName);
			// The listener is replaced on each bind and captures this row's record, so a recycled
			// view opens the right line. Only state "1" navigates, passing the id and the name
			// without any state suffix.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tbmViewDataLimit.getLineStateCode().equals("1")) {
						Intent intent = new Intent(getActivity(),
								DataMonitorDetailActivity.class);
						intent.putExtra("lineId", tbmViewDataLimit.getId());// 传递工程ID
						intent.putExtra("topText", tbmViewDataLimit
								.getProjectName()
								+ "-"
								+ tbmViewDataLimit.getSectionName()
								+ "-"
								+ tbmViewDataLimit.getLineName());// 传递顶部显示的工程名称
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views as the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			LinearLayout overviewContainer;
			TextView LineName;
			TextView ConvertState;
			TextView WorkStateName;
			TextView RingTotal;
			TextView RingNum;
			TextView EarthAvg;
			TextView B006;
			TextView B001;
			TextView B004;
			TextView K002;
			TextView B015;
			TextView tv_Namectl;
		}

	}

	// 设置HeadBar
	public void setHeader(HeadBar head) {

		this.headBar = head;

	}

}
