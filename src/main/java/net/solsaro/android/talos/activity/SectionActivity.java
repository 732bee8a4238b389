/*
 * Shows the sections of one project, named by the "projectName" and "projectId" intent extras, as
 * a list with a left and a right line indicator per row. loadSections asks the server for the
 * sections of the stored user and project, and its callback turns the JSON into Section and Line
 * objects in the shared sections list, which backs SectionAdapter. Each row's circles are coloured
 * from its lines, with "#CCCCCC" meaning no line on that side. The row's click handlers test that
 * grey colour, then open the detail, document, web-view or monitor screens for that section.
 */
package net.solsaro.android.talos.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.DataMonitorCircle;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.dto.JsonData;
import net.solsaro.android.talos.dto.Line;
import net.solsaro.android.talos.dto.Section;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SectionActivity extends BaseActivity {
	/**
	 * Filled in onCreate before loadSections runs, so the response callback can attach an adapter
	 * to it.
	 */
	private ListView listSections=null;
	/**
	 * Accumulates every parsed section and is the list the adapter shows; nothing clears it, so
	 * each parsed item adds one row.
	 */
	private List<Section> sections = new ArrayList<Section>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);
		
		HeadBar headBar = new HeadBar(this,false,R.color.head_bar_color);
		headBar.setTitle(this.getIntent().getStringExtra("projectName"));
		listSections = (ListView)findViewById(R.id.listSections);
		
		// Must run after listSections is found, because the asynchronous callback sets its
		// adapter.
		loadSections();
	}
	/**
	 * The user id comes from a preferences file named after the current login name, so the
	 * "CurrentUser" file must hold "loginName" from an earlier login; with no "id" stored, the
	 * query sends an empty userid.
	 */
	private void loadSections() {
		String loginName=getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null);
		SharedPreferences pref=getSharedPreferences(loginName, Context.MODE_PRIVATE);
		String userId=pref.getString("id", "");
		
		Client.getInstance().get(this,getString(R.string.i_main_getsection)+"?userid="+userId+"&projectId="+getIntent().getStringExtra("projectId"),null, new ProgressJsonHttpResponseHandler(this) { 
			@Override
			public void success(int statusCode,Header[] headers, JSONObject response) {
				try{
					// getBoolean throws if "success" is missing, and the catch below then shows
					// the exception message.
					if(response.getBoolean("success")){
						JSONArray sectionArray=response.getJSONArray("Data");
						for(int i=0;i<sectionArray.length();i++){
							JSONObject sectionJson=sectionArray.getJSONObject(i);
							List<Line> lineList = new ArrayList<Line>();
							// "line", "id", "text" and "flag" are required, and a missing one
							// throws into the catch, stopping the parse at that section; "color",
							// "state" and "hasData" are optional and stay unset when absent.
							JSONArray lineArray=sectionJson.getJSONArray("line");
							for(int j=0;j<lineArray.length();j++){
								JSONObject lineJson=lineArray.getJSONObject(j);
								Line line = new Line();
								line.setId(lineJson.getString("id"));
								line.setText(lineJson.getString("text"));
								line.setFlag(lineJson.getString("flag"));
								if(lineJson.has("color"))
								line.setColor(lineJson.getString("color"));
								if(lineJson.has("state"))
								line.setState(lineJson.getString("state"));
								if(lineJson.has("hasData"))
								line.setHasData(lineJson.getInt("hasData"));
								lineList.add(line);
							}
							
							Section section = new Section();
							section.setId(sectionJson.getString("id"));
							section.setFlag(sectionJson.getString("flag"));
							section.setText(sectionJson.getString("text"));
							section.setUrl(sectionJson.getString("url"));
							section.setLine(lineList);
							sections.add(section);
							// The adapter is rebuilt and set after each section is added, so rows
							// appear even if a later section fails to parse.
							SectionAdapter adapter = new SectionAdapter(
									SectionActivity.this, R.layout.list_main_sections_data, sections);
							listSections.setAdapter(adapter);
						}
					}
					else{
						Toast.makeText(SectionActivity.this, "获取区间信息失败", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					Toast.makeText(SectionActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	
	/**
	 * Renders one section per row and wires its buttons; every handler reads the final Section
	 * captured for that position.
	 */
	public class SectionAdapter extends ArrayAdapter<Section> {
		private int resourceId;

		public SectionAdapter(Context context, int textViewResourceId,
				List<Section> objects) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Section section = getItem(position);
			View view;
			ViewHolder viewHolder;
			// Inflates and caches child views only for a new row; a recycled row reuses its
			// ViewHolder from the tag, so every field below must be reset for the new section.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(resourceId,
						null);
				viewHolder = new ViewHolder();
				viewHolder.sectionName = (TextView) view
						.findViewById(R.id.sectionName);
				viewHolder.gongchengjianjie = (ImageView) view
						.findViewById(R.id.gongchengjianjie);
				viewHolder.gongchengjindu = (ImageView) view
						.findViewById(R.id.gongchengjindu);
				viewHolder.poumiantu = (ImageView) view
						.findViewById(R.id.poumiantu);
				viewHolder.jianceshuju = (ImageView) view
						.findViewById(R.id.jianceshuju);
				viewHolder.ribao = (ImageView) view.findViewById(R.id.ribao);
				viewHolder.leftLineColor = (DataMonitorCircle) view
						.findViewById(R.id.leftLineColor);
				viewHolder.rightLineColor = (DataMonitorCircle) view
						.findViewById(R.id.rightLineColor);
				viewHolder.leftLineText = (TextView) view
						.findViewById(R.id.leftLineText);

				viewHolder.rightLineText = (TextView) view
						.findViewById(R.id.rightLineText);
				
				viewHolder.leftLineLinearLayout = (LinearLayout) view
						.findViewById(R.id.leftLineLinearLayout);
				viewHolder.rightLineLinearLayout = (LinearLayout) view
						.findViewById(R.id.rightLineLinearLayout);

				view.setTag(viewHolder);

			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.sectionName.setText(section.getText());
			// Reset to grey first so a recycled row doesn't keep the previous section's colours,
			// and a side with no line stays grey, which the click handlers read as "no data".
			viewHolder.leftLineColor.setFillColor("#CCCCCC");
			viewHolder.rightLineColor.setFillColor("#CCCCCC");
			// A line whose text from index 2 on is exactly "L" is left, anything else is right;
			// for example "01L" gives "L" (left) and "01R" right. Text shorter than two characters
			// throws. When several lines fall on one side, the last one's colour wins.
			for (int i = 0; i < section.getLine().size(); i++) {
				if (section.getLine().get(i).getText().substring(2).equals("L")) {
					viewHolder.leftLineColor.setFillColor(section.getLine()
							.get(i).getColor());
				} else {
					viewHolder.rightLineColor.setFillColor(section.getLine()
							.get(i).getColor());
				}
			}
			viewHolder.leftLineColor.invalidate();
			viewHolder.rightLineColor.invalidate();

			// The text's parent is searched for the left circle, so the circle must sit inside the
			// same parent as the text in the row layout.
			viewHolder.leftLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DataMonitorCircle dmc = (DataMonitorCircle) ((View) (v.getParent()))
							.findViewById(R.id.leftLineColor);
					if (!dmc.getFillColor().equals("#CCCCCC")) {
						// Runs for each left line: one with hasData equal to 1 opens the detail
						// screen with its id and a title "project-section-左线", and any other shows
						// the no-data toast.
						for (int i = 0; i < section.getLine().size(); i++) {
							if (section.getLine().get(i).getText()
									.substring(2).equals("L")) {
								if(section.getLine().get(i).getHasData()==1){
									Intent it = new Intent(
											SectionActivity.this,
											DataMonitorDetailActivity.class);
									it.putExtra("lineId", section.getLine()
											.get(i).getId());
									it.putExtra(
											"topText",
											getIntent()
													.getStringExtra("projectName")
													+ "-"
													+ section.getText()
													+ "-" + "左线");
									startActivity(it);
								}
								else{
									Toast.makeText(SectionActivity.this,
											"暂无数据", Toast.LENGTH_LONG).show();
								}
								
							}
						}
					} else {
						Toast.makeText(SectionActivity.this, "暂无数据",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// Same behaviour as the left text, but the circle is looked up inside the clicked
			// layout itself, so it must be a descendant of leftLineLinearLayout.
			viewHolder.leftLineLinearLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DataMonitorCircle dmc = (DataMonitorCircle) v
									.findViewById(R.id.leftLineColor);
							if (!dmc.getFillColor().equals("#CCCCCC")) {
								for (int i = 0; i < section.getLine().size(); i++) {
									if (section.getLine().get(i).getText()
											.substring(2).equals("L")) {
										if(section.getLine().get(i).getHasData()==1){
											Intent it = new Intent(
													SectionActivity.this,
													DataMonitorDetailActivity.class);
											it.putExtra("lineId",section.getLine().get(i).getId());
											it.putExtra(
													"topText",
													getIntent()
															.getStringExtra("projectName")
															+ "-"
															+ section.getText()
															+ "-"
															+ "左线");
											startActivity(it);
										}
										else{
											Toast.makeText(SectionActivity.this,
													"暂无数据", Toast.LENGTH_LONG).show();
										}
										
									}
								}
							} else {
								Toast.makeText(SectionActivity.this, "暂无数据",
										Toast.LENGTH_LONG).show();
							}
						}
					});


			viewHolder.rightLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DataMonitorCircle dmc = (DataMonitorCircle) ((View) (v.getParent()))
							.findViewById(R.id.rightLineColor);
					if (!dmc.getFillColor().equals("#CCCCCC")) {
						for (int i = 0; i < section.getLine().size(); i++) {
							// The right side is every line whose suffix is not "L", mirroring the
							// colouring loop above.
							if (!section.getLine().get(i).getText()
									.substring(2).equals("L")) {
								if(section.getLine().get(i).getHasData()==1){
									Intent it = new Intent(
											SectionActivity.this,
											DataMonitorDetailActivity.class);
									it.putExtra("lineId", section.getLine()
											.get(i).getId());
									it.putExtra(
											"topText",
											getIntent()
													.getStringExtra("projectName")
													+ "-"
													+ section.getText()
													+ "-" + "右线");
									startActivity(it);
								}
								else{
									Toast.makeText(SectionActivity.this,
											"暂无数据", Toast.LENGTH_LONG).show();
								}
								
							}
						}
					} else {
						Toast.makeText(SectionActivity.this, "暂无数据",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// Looks up the right circle inside the clicked layout, as the left layout handler
			// does.
			viewHolder.rightLineLinearLayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DataMonitorCircle dmc = (DataMonitorCircle) v
									.findViewById(R.id.rightLineColor);
							if (!dmc.getFillColor().equals("#CCCCCC")) {
								for (int i = 0; i < section.getLine().size(); i++) {
									if (!section.getLine().get(i).getText()
											.substring(2).equals("L")) {
										if(section.getLine().get(i).getHasData()==1){
											Intent it = new Intent(
													SectionActivity.this,
													DataMonitorDetailActivity.class);
											it.putExtra("lineId", 
													section.getLine().get(i).getId());
											it.putExtra(
													"topText",
													getIntent()
															.getStringExtra("projectName")
															+ "-"
															+ section.getText()
															+ "-"
															+ "右线");
											startActivity(it);
										}
										else{
											Toast.makeText(SectionActivity.this,
													"暂无数据", Toast.LENGTH_LONG).show();
										}
										
									}
								}
							} else {
								Toast.makeText(SectionActivity.this, "暂无数据",
										Toast.LENGTH_LONG).show();
							}
						}
					});

			viewHolder.gongchengjianjie
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// An empty url means no document, so a toast is shown instead of
							// opening PdfActivity; a null url would throw here.
							if(section.getUrl().length()==0){
								Toast.makeText(SectionActivity.this,
										"暂未上传工程简介。", Toast.LENGTH_LONG).show();
								return ;
							}
							Intent intent = new Intent(SectionActivity.this,
									PdfActivity.class);
							intent.putExtra("docUrl", section.getUrl());
							intent.putExtra("projectName", "区间文档-"
									+ section.getText());
							startActivity(intent);
						}
					});
			viewHolder.gongchengjindu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(SectionActivity.this,
							WebViewActivity.class);
					it.putExtra("functionName", "setProcessBigData");
					// Builds by hand a JS-style object literal with unquoted keys, holding the
					// points url for this section and the token from the current user's
					// preferences; the web page gets it through the setProcessBigData function.
					it.putExtra("data", "{url:\"" + getString(R.string.i_GetPointsBySectionId) + "?sectionId="+section.getId()+"\"" +",token:\""+ getSharedPreferences(getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getString("token","")+"\"}");
					it.putExtra("url", "app/poumianAndroid.html");
					it.putExtra("isShowLegend", true);
					startActivity(it);
				}
			});
			viewHolder.poumiantu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fetches the profile points first and opens the web view only after a
					// successful response, passing the raw "Data" string wrapped in a JsonData.
					Client.getInstance().get(
							SectionActivity.this,
							getString(R.string.i_GetPouMianPointsBySectionId)
									+ "?sectionId=" + section.getId(), null,
							new ProgressJsonHttpResponseHandler(
									SectionActivity.this) {
								@Override
								public void success(int statusCode, Header[] headers,
										JSONObject response) {
									try {
										if (response.getBoolean("success")) {
											Intent it = new Intent(
													SectionActivity.this,
													WebViewActivity.class);
											it.putExtra("functionName", "setSvg");
	
											JsonData jsonData = new JsonData();
											jsonData.setData(response.getString("Data"));
	
											it.putExtra("data", jsonData);
											it.putExtra("url",
													"app/poumianAndroid.html");
											it.putExtra("isShowLegend", true);
											Log.i("aaa", "beforeStart");
											startActivity(it);
											Log.i("aaa", "afterStart");
										} else {
											Toast.makeText(
													SectionActivity.this,
													"获取剖面进度数据失败！",
													Toast.LENGTH_LONG).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(SectionActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			});

			viewHolder.jianceshuju.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The url is the overview document's and says nothing of monitoring data:
					// MonitorActivity itself tells when a section has no settlement points.
					Intent it = new Intent(SectionActivity.this,
							MonitorActivity.class);
					it.putExtra("sectionId", section.getId());
					startActivity(it);
				}
			});
			// Only shows a toast; no screen is opened.
			viewHolder.ribao.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(SectionActivity.this, "日报",
							Toast.LENGTH_LONG).show();
				}
			});
			return view;
		}

		/**
		 * Caches the row's child views so getView calls findViewById only once per inflated row.
		 */
		class ViewHolder {
			TextView sectionName;
			DataMonitorCircle leftLineColor;
			DataMonitorCircle rightLineColor;
			TextView leftLineText;
			TextView rightLineText;
			ImageView gongchengjianjie;
			ImageView gongchengjindu;
			ImageView poumiantu;
			ImageView jianceshuju;
			ImageView ribao;
			LinearLayout leftLineLinearLayout;
			LinearLayout rightLineLinearLayout;
		}
	}
}
