/*
 * Shows the data item names for one shield machine, picking one of three fixed lists by the
 * "TbmType" intent extra. Tapping a row forwards the received "lastDataString", "lineId" and
 * "TbmType" extras with the tapped position to ShieldItemsViewActivity. The position is only
 * meaningful against the list chosen here, so the receiver must pick items by the same type.
 */
package net.solsaro.android.talos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;

/**
 * 盾构机数据项目列表
 */
public class ShieldItemsActivity extends BaseActivity {
	private HeadBar headBar = null;
	private ListView listItems = null;
	private String[] dataItems = {}; // 项目列表
	/**
	 * Eighteen items, used when the type is "TBM_TY".
	 */
	private String[] dataItemsTy = { "刀盘数据", "土压数据", "同步注浆", "导向数据", "纠偏量",
			"材料消耗统计", "铰接数据", "盾尾油脂", "膨润土", "泡沫", "其他", "俯视图", "剖面图", "进度统计",
			"时间统计", "汇总统计", "数据分析", "历史预警" };
	/**
	 * Fifteen items, used for any type other than "TBM_TY" or "TBM_SHD".
	 */
	private String[] dataItemsNs = { "刀盘数据", "泥水回路", "泥压数据", "同步注浆|盾尾密封", "盾尾密封",
			"导向数据", "纠偏量", "材料消耗统计", "俯视图", "剖面图", "进度统计", "时间统计", "汇总统计",
			"数据分析", "历史预警" };
	/**
	 * Nine items, used when the type is "TBM_SHD".
	 */
	private String[] dataItemsShd = { "刀盘数据", "辅助油缸", "双护盾数据", "气体含量", "导向数据",
			"纠偏量", "俯视图", "剖面图", "数据分析" };
	private List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private String lastDataString;
	private String lineId;
	private String tbmType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shielditems);
		// 顶部bar
		headBar = new HeadBar(this, false, R.color.head_bar_color);
		headBar.setTitle("项目列表");
		init();
	}

	private void init() {
		lastDataString = getIntent().getStringExtra("lastDataString");
		lineId = getIntent().getStringExtra("lineId");
		tbmType = getIntent().getStringExtra("TbmType");
		listItems = (ListView) findViewById(R.id.listItems);
		// Fills datas before the adapter is built, so the list shows every item without a change
		// notification.
		getData();
		SimpleAdapter listAdapter = new SimpleAdapter(this, datas,
				R.layout.list_shielditems_item,
				new String[] { "txtItemsName" },
				new int[] { R.id.txtItemsName });
		listItems.setAdapter(listAdapter);
		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(ShieldItemsActivity.this,
						ShieldItemsViewActivity.class);
				it.putExtra("lastDataString", lastDataString);// 最近一次的数据string
				it.putExtra("lineId", lineId);// 线的id
				it.putExtra("TbmType", tbmType); // 盾机类型
				it.putExtra("currentItemIndex", position); // 当前项目索引
				startActivity(it);

			}
		});

	}

	private void getData() {
		// A missing "TbmType" extra leaves tbmType null, and this equals call then throws.
		if (tbmType.equals("TBM_TY")) {
			dataItems = dataItemsTy;
		} else if (tbmType.equals("TBM_SHD")) {
			dataItems = dataItemsShd;
		} else {
			dataItems = dataItemsNs;
		}
		for (int i = 0; i < dataItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("txtItemsName", dataItems[i]);
			datas.add(map);
		}
	}

}
