/*
 * Shows one tunnel boring machine's monitoring pages as swipeable fragments, with a row of dots
 * and a header title that follow the current page. The "TbmType" extra picks one of three page
 * sets, and each page set has a title array whose order must match the fragment list. Every
 * fragment starts from the "lastDataString" and "lineId" passed in the intent. Each page change
 * fetches the line's latest data over HTTP, and while the activity is resumed a bound service
 * pushes further updates. Both kinds of update go only to the fragment at currentSelectIndex.
 */
package net.solsaro.android.talos.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.fragment.BaseFragment;
import net.solsaro.android.talos.fragment.CaiLiaoFragment;
import net.solsaro.android.talos.fragment.DaoPanFragment;
import net.solsaro.android.talos.fragment.DaoXiangFragment;
import net.solsaro.android.talos.fragment.DaoXiangFuShiFragment;
import net.solsaro.android.talos.fragment.DaoXiangPouMian;
import net.solsaro.android.talos.fragment.FenXiFragment;
import net.solsaro.android.talos.fragment.FzygFragment;
import net.solsaro.android.talos.fragment.HuiZongFragment;
import net.solsaro.android.talos.fragment.JInDuFragment;
import net.solsaro.android.talos.fragment.JiuPianLiangFragment;
import net.solsaro.android.talos.fragment.LianJieFragment;
import net.solsaro.android.talos.fragment.NSFragment;
import net.solsaro.android.talos.fragment.NSZhuJFragment;
import net.solsaro.android.talos.fragment.NSdwmfFragment;
import net.solsaro.android.talos.fragment.NYFragment;
import net.solsaro.android.talos.fragment.OtherFragment;
import net.solsaro.android.talos.fragment.PaoMoFragment;
import net.solsaro.android.talos.fragment.PengRunTuFragment;
import net.solsaro.android.talos.fragment.ShdDaoPanFragment;
import net.solsaro.android.talos.fragment.ShdQthlFragment;
import net.solsaro.android.talos.fragment.ShdSjFragment;
import net.solsaro.android.talos.fragment.TimeFragment;
import net.solsaro.android.talos.fragment.TongBuFragment;
import net.solsaro.android.talos.fragment.TuYaFragment;
import net.solsaro.android.talos.fragment.WarningFragment;
import net.solsaro.android.talos.fragment.XZNSdwmfFragment;
import net.solsaro.android.talos.fragment.YouZhiFragment;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.service.OnUpdateLastDataListener;
import net.solsaro.android.talos.service.UpdateLastDataService;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShieldItemsViewActivity extends FragmentActivity {
	private HeadBar headBar = null;
	private ViewPager deviceViewPager;
	private LinearLayout dotsLayout;
	private String tbmType;
	private String lineId;
	// 数据页面列表
	private List<BaseFragment> fragmentList;
	/**
	 * Holds the header titles, indexed by page position; onCreate picks it from the machine type
	 * before the pages are built, so dataItems[i] is the title of fragmentList.get(i).
	 */
	private String[] dataItems = new String[] {};
	/**
	 * Has 18 titles, one for each fragment in the TBM_TY branch of initViewPaper, in the same
	 * order.
	 */
	private String[] dataItemsTy = new String[] { "刀盘数据", "土压数据", "同步注浆",
			"导向数据", "纠偏量", "材料消耗统计", "铰接数据", "盾尾油脂", "膨润土", "泡沫", "其他", "俯视图",
			"剖面图", "进度统计", "时间统计", "汇总统计", "数据分析", "历史预警" };
	/**
	 * Has 15 titles, matching the slurry branch, which is used for every type other than TBM_TY
	 * and TBM_SHD; the fifth title covers either of the two seal fragments chosen there.
	 */
	private String[] dataItemsNs = new String[] { "刀盘数据", "泥水回路", "泥压数据",
			"同步注浆|盾尾密封", "盾尾密封", "导向数据", "纠偏量", "材料消耗统计", "俯视图", "剖面图",
			"进度统计", "时间统计", "汇总统计", "数据分析", "历史预警" };
	/**
	 * Has 9 titles, matching the nine fragments of the TBM_SHD branch.
	 */
	private String[] dataItemsShd = new String[] { "刀盘数据", "辅助油缸", "双护盾数据",
			"气体含量", "导向数据", "纠偏量", "俯视图", "剖面图", "数据分析" };

	/**
	 * Shared by the page listener, the HTTP callback and the service listener; it decides which
	 * fragment receives incoming data.
	 */
	private int currentSelectIndex = 0;
	// lastDataService相关
	private UpdateLastDataService updateLastDataService;
	/**
	 * Built at the end of init, which runs in onCreate, so it is set before onResume binds and
	 * starts the service with it.
	 */
	private Intent bindIntent;
	/**
	 * Starts as the intent extra and is handed to every fragment at construction; each service
	 * push replaces it.
	 */
	private String lastDataString;

	/**
	 * Each onResume binds this connection and each onPause unbinds it, so a new listener is
	 * registered on every bind.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 获取到serviceBinder 对象，服务绑定成功后，将获取到的Binder 对象强转为自定义的Binder
			updateLastDataService = ((UpdateLastDataService.UpdateLastDataBinder) service)
					.getService();
			updateLastDataService
					.setOnUpdateLastDataListener(new OnUpdateLastDataListener() {

						@Override
						public void OnUpdateLastData(String newdata) {
							// A push reaches only the page on screen; the other fragments keep
							// whatever data they were last given.
							lastDataString = newdata;
							fragmentList.get(currentSelectIndex).loadData(
									lastDataString);
						}
					});
		}

		// Nothing is cleared here, so updateLastDataService keeps its last reference after a
		// disconnect.
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shielditemsview);
		headBar = new HeadBar(this, false, R.color.head_bar_color);
		headBar.setTitle("刀盘数据");
		// The extra must be present because equals is called on it. Any value other than TBM_TY or
		// TBM_SHD, for example TBM_NSDZ268, falls through to the slurry list.
		tbmType = getIntent().getStringExtra("TbmType");
		if (tbmType.equals("TBM_TY")) {
			dataItems = dataItemsTy;
		} else if (tbmType.equals("TBM_SHD")) {
			dataItems = dataItemsShd;
		} else {
			dataItems = dataItemsNs;
		}
		// Runs after tbmType and dataItems are set, because initViewPaper branches on the same
		// type.
		this.init();
	}

	private void init() {
		this.lastDataString = getIntent().getStringExtra("lastDataString");
		this.lineId = getIntent().getStringExtra("lineId");
		deviceViewPager = (ViewPager) findViewById(R.id.device_viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.device_dots);
		// Builds the fragments and the dots before the adapter is attached, since the adapter's
		// getCount reads fragmentList.size().
		this.initViewPaper();
		deviceViewPager
				.setAdapter(new MyViewPaperAdapter(getSupportFragmentManager()));
		deviceViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(final int position) {
						Log.e("当前第-----------", position + "个");
						// Only the dot at the new position is selected; for example, with position
						// 2 child 2 is selected and every other child is cleared.
						for (int i = 0; i < dotsLayout.getChildCount(); i++) {
							if (i == position) {
								dotsLayout.getChildAt(i).setSelected(true);
							} else {
								dotsLayout.getChildAt(i).setSelected(false);
							}
						}
						currentSelectIndex = position;
						// This index is valid only because each branch adds exactly as many
						// fragments as its title array has entries.
						headBar.setTitle(dataItems[position]);
						// Every page change asks for the line's latest data, so a page can show
						// fresher values than the snapshot it was built with.
						Client.getInstance().get(
								TalosApplication.getContext(),
								getString(R.string.i_datamonitordetail_gettbmlastdata) + "?lineid=" + lineId,
								null, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										try {
											if (response.getBoolean("success")) {
												// Reads currentSelectIndex when the response
												// arrives, not the position that was selected, so if
												// the user swipes again before the reply comes, the
												// data goes to the newer page.
												fragmentList
														.get(currentSelectIndex)
														.loadData(
																response.getString("Data"));
											} else {
												// Shows the "msg" field when it has text; otherwise
												// it shows the "Message" field.
												Toast.makeText(
														TalosApplication
																.getContext(),
														response.getString(response
																.getString("msg")
																.length() > 0 ? "msg"
																: "Message"), Toast.LENGTH_SHORT).show();
											}
										} catch (Exception ex) {
											// Any failure, such as a missing "success" or "Data"
											// key or a throw from loadData, is shown as a toast
											// with the exception text.
											Toast.makeText(
													TalosApplication
															.getContext(),
													ex.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		// Starts on the page the caller asked for, defaulting to the first page.
		this.currentSelectIndex = getIntent().getIntExtra("currentItemIndex", 0); // 当前显示项
		deviceViewPager.setCurrentItem(this.currentSelectIndex);
		bindIntent = new Intent(ShieldItemsViewActivity.this,
				UpdateLastDataService.class);
	}

	private void initViewPaper() {
		// Starts a new list. The first fragment is added at once, and the rest are created, given
		// their data and then added in the order of the matching title array.
		this.fragmentList = new ArrayList<BaseFragment>();
		if (tbmType.equals("TBM_TY")) {
			DaoPanFragment daoPanFragment = new DaoPanFragment();
			daoPanFragment.setLastDataString(this.lastDataString);
			daoPanFragment.setLineId(this.lineId);
			fragmentList.add(daoPanFragment);
			TuYaFragment tuYaFragment = new TuYaFragment();
			tuYaFragment.setLastDataString(this.lastDataString);

			TongBuFragment tongBuFragment = new TongBuFragment();
			tongBuFragment.setLastDataString(this.lastDataString);

			LianJieFragment lianJieFragment = new LianJieFragment();
			lianJieFragment.setLastDataString(this.lastDataString);

			YouZhiFragment youZhiFragment = new YouZhiFragment();
			youZhiFragment.setLastDataString(this.lastDataString);

			PengRunTuFragment pengRunTuFragment = new PengRunTuFragment();
			pengRunTuFragment.setLastDataString(this.lastDataString);

			PaoMoFragment paoMoFragment = new PaoMoFragment();
			paoMoFragment.setLastDataString(this.lastDataString);

			OtherFragment otherFragment = new OtherFragment();
			otherFragment.setLastDataString(this.lastDataString);

			DaoXiangFragment daoXiangFragment = new DaoXiangFragment();
			daoXiangFragment.setLastDataString(this.lastDataString);

			DaoXiangFuShiFragment daoXiangFuShiFragment = new DaoXiangFuShiFragment();
			daoXiangFuShiFragment.setLastDataString(this.lastDataString);
			daoXiangFuShiFragment.setLineId(this.lineId);

			DaoXiangPouMian daoXiangPouMian = new DaoXiangPouMian();
			daoXiangPouMian.setLastDataString(this.lastDataString);
			daoXiangPouMian.setLineId(this.lineId);

			JiuPianLiangFragment jiuPianLiangFragment = new JiuPianLiangFragment();
			jiuPianLiangFragment.setLastDataString(this.lastDataString);
			jiuPianLiangFragment.setLineId(this.lineId);

			// This fragment and the summary fragment receive only the line id and not the data
			// snapshot.
			JInDuFragment jinDuFragment = new JInDuFragment();
			jinDuFragment.setLineId(this.lineId);

			CaiLiaoFragment caiLiaoFragment = new CaiLiaoFragment();
			caiLiaoFragment.setLastDataString(this.lastDataString);
			caiLiaoFragment.setLineId(this.lineId);

			TimeFragment timeFragment = new TimeFragment();
			timeFragment.setLastDataString(this.lastDataString);
			timeFragment.setLineId(this.lineId);

			HuiZongFragment huiZongFragment = new HuiZongFragment();
			huiZongFragment.setLineId(this.lineId);

			FenXiFragment fenXiFragment = new FenXiFragment();
			fenXiFragment.setLastDataString(this.lastDataString);
			fenXiFragment.setLineId(this.lineId);

			WarningFragment warningFragment = new WarningFragment();
			warningFragment.setLastDataString(this.lastDataString);
			warningFragment.setLineId(this.lineId);

			// Adds fragments from index 1 onward in dataItemsTy order: earth pressure, synchronous
			// grouting, guidance, deviation correction, materials, articulation, tail grease,
			// bentonite, foam and so on.
			fragmentList.add(tuYaFragment);
			fragmentList.add(tongBuFragment);
			fragmentList.add(daoXiangFragment);
			fragmentList.add(jiuPianLiangFragment);
			fragmentList.add(caiLiaoFragment);
			fragmentList.add(lianJieFragment);
			fragmentList.add(youZhiFragment);
			fragmentList.add(pengRunTuFragment);
			fragmentList.add(paoMoFragment);
			fragmentList.add(otherFragment);
			fragmentList.add(daoXiangFuShiFragment);
			fragmentList.add(daoXiangPouMian);
			fragmentList.add(jinDuFragment);
			fragmentList.add(timeFragment);
			fragmentList.add(huiZongFragment);
			fragmentList.add(fenXiFragment);
			fragmentList.add(warningFragment);
		} else if (tbmType.equals("TBM_SHD")) {
			ShdDaoPanFragment shdDaoPanFragment = new ShdDaoPanFragment();
			shdDaoPanFragment.setLastDataString(this.lastDataString);
			shdDaoPanFragment.setLineId(this.lineId);
			fragmentList.add(shdDaoPanFragment);

			FzygFragment fzygFragment = new FzygFragment();
			fzygFragment.setLastDataString(this.lastDataString);

			ShdSjFragment shdSjFragment = new ShdSjFragment();
			shdSjFragment.setLastDataString(this.lastDataString);

			ShdQthlFragment shdQthlFragment = new ShdQthlFragment();
			shdQthlFragment.setLastDataString(this.lastDataString);

			DaoXiangFragment daoXiangFragment = new DaoXiangFragment();
			daoXiangFragment.setLastDataString(this.lastDataString);

			DaoXiangFuShiFragment daoXiangFuShiFragment = new DaoXiangFuShiFragment();
			daoXiangFuShiFragment.setLastDataString(this.lastDataString);
			daoXiangFuShiFragment.setLineId(this.lineId);

			DaoXiangPouMian daoXiangPouMian = new DaoXiangPouMian();
			daoXiangPouMian.setLastDataString(this.lastDataString);
			daoXiangPouMian.setLineId(this.lineId);

			JiuPianLiangFragment jiuPianLiangFragment = new JiuPianLiangFragment();
			jiuPianLiangFragment.setLastDataString(this.lastDataString);
			jiuPianLiangFragment.setLineId(this.lineId);
			FenXiFragment fenXiFragment = new FenXiFragment();
			fenXiFragment.setLastDataString(this.lastDataString);
			fenXiFragment.setLineId(this.lineId);

			// Follows dataItemsShd: auxiliary cylinders at index 1, then shield data, gas content,
			// guidance, deviation correction, top view, profile and analysis.
			fragmentList.add(fzygFragment);
			fragmentList.add(shdSjFragment);
			fragmentList.add(shdQthlFragment);
			fragmentList.add(daoXiangFragment);
			fragmentList.add(jiuPianLiangFragment);
			fragmentList.add(daoXiangFuShiFragment);
			fragmentList.add(daoXiangPouMian);
			fragmentList.add(fenXiFragment);
		} else {
			DaoPanFragment daoPanFragment = new DaoPanFragment();
			daoPanFragment.setLastDataString(this.lastDataString);
			daoPanFragment.setLineId(this.lineId);

			fragmentList.add(daoPanFragment);

			NSFragment nsFragment = new NSFragment();
			nsFragment.setLastDataString(this.lastDataString);
			fragmentList.add(nsFragment);

			NYFragment nyFragment = new NYFragment();
			nyFragment.setLastDataString(this.lastDataString);
			fragmentList.add(nyFragment);

			NSZhuJFragment nsZhuJFragment = new NSZhuJFragment();
			nsZhuJFragment.setLastDataString(this.lastDataString);
			fragmentList.add(nsZhuJFragment);
			// Only TBM_NSDZ268 gets the XZ seal fragment at index 4; every other slurry type gets
			// NSdwmfFragment in that slot.
			if (tbmType.equals("TBM_NSDZ268")) {
				XZNSdwmfFragment xZNSdwmfFragment = new XZNSdwmfFragment();
				xZNSdwmfFragment.setLastDataString(this.lastDataString);
				fragmentList.add(xZNSdwmfFragment);
			} else {
				NSdwmfFragment nSdwmfFragment = new NSdwmfFragment();
				nSdwmfFragment.setLastDataString(this.lastDataString);
				fragmentList.add(nSdwmfFragment);
			}

			DaoXiangFragment daoXiangFragment = new DaoXiangFragment();
			daoXiangFragment.setLastDataString(this.lastDataString);

			DaoXiangFuShiFragment daoXiangFuShiFragment = new DaoXiangFuShiFragment();
			daoXiangFuShiFragment.setLastDataString(this.lastDataString);
			daoXiangFuShiFragment.setLineId(this.lineId);

			DaoXiangPouMian daoXiangPouMian = new DaoXiangPouMian();
			daoXiangPouMian.setLastDataString(this.lastDataString);
			daoXiangPouMian.setLineId(this.lineId);

			JiuPianLiangFragment jiuPianLiangFragment = new JiuPianLiangFragment();
			jiuPianLiangFragment.setLastDataString(this.lastDataString);
			jiuPianLiangFragment.setLineId(this.lineId);

			JInDuFragment jinDuFragment = new JInDuFragment();
			jinDuFragment.setLineId(this.lineId);

			CaiLiaoFragment caiLiaoFragment = new CaiLiaoFragment();
			caiLiaoFragment.setLastDataString(this.lastDataString);
			caiLiaoFragment.setLineId(this.lineId);

			TimeFragment timeFragment = new TimeFragment();
			timeFragment.setLastDataString(this.lastDataString);
			timeFragment.setLineId(this.lineId);

			HuiZongFragment huiZongFragment = new HuiZongFragment();
			huiZongFragment.setLineId(this.lineId);

			FenXiFragment fenXiFragment = new FenXiFragment();
			fenXiFragment.setLastDataString(this.lastDataString);
			fenXiFragment.setLineId(this.lineId);

			WarningFragment warningFragment = new WarningFragment();
			warningFragment.setLastDataString(this.lastDataString);
			warningFragment.setLineId(this.lineId);

			// Fills indices 5 to 14 in dataItemsNs order.
			fragmentList.add(daoXiangFragment);
			fragmentList.add(jiuPianLiangFragment);
			fragmentList.add(caiLiaoFragment);
			fragmentList.add(daoXiangFuShiFragment);
			fragmentList.add(daoXiangPouMian);
			fragmentList.add(jinDuFragment);
			fragmentList.add(timeFragment);
			fragmentList.add(huiZongFragment);
			fragmentList.add(fenXiFragment);
			fragmentList.add(warningFragment);
		}
		// Adds one dot per fragment, so the dot count always equals the page count.
		initDots(fragmentList.size());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A landscape change is only logged; the pages and data are left as they are.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e("xx", "ORIENTATION_LANDSCAPE");// land
		}
	}

	@Override
	protected void onResume() {
		// 判断是否需要定时刷新
		SharedPreferences settings = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		String loginName = settings.getString("loginName", null);
		boolean isUpdateOverview = getSharedPreferences(loginName,
				MODE_PRIVATE).getBoolean("isUpdateOverview", true);
		// The service is always bound so the listener is attached, but it is started only when
		// periodic refresh is enabled.
		TalosApplication.getContext().bindService(bindIntent, connection,
				Service.BIND_AUTO_CREATE);
		if (isUpdateOverview) {
			TalosApplication.getContext().startService(bindIntent);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("解绑LastData服务", "解绑服务");
		Log.d("停止LastData服务", "停止服务");
		// Pairs with onResume, so service updates arrive only while the activity is in the
		// foreground.
		TalosApplication.getContext().stopService(bindIntent);
		TalosApplication.getContext().unbindService(connection);
		super.onPause();
	}

	private void initDots(int number) {
		for (int i = 0; i < number; i++) {
			dotsLayout.addView(initDot());
		}
		// The first dot is highlighted here; the list is never empty because every branch adds at
		// least one fragment before this call.
		dotsLayout.getChildAt(0).setSelected(true);
	}

	private View initDot() {
		// Inflates with no parent; the caller attaches the dot with addView.
		return LayoutInflater.from(this).inflate(R.layout.layout_dot, null);
	}

	/**
	 * Serves the prebuilt fragment instances from fragmentList instead of creating new ones per
	 * position.
	 */
	public class MyViewPaperAdapter extends FragmentStatePagerAdapter {
		public MyViewPaperAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page title is just the index as text, so position 3 gives "3".
			return String.valueOf(position);
		}

		@Override
		public Fragment getItem(int position) {
			return ShieldItemsViewActivity.this.fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return ShieldItemsViewActivity.this.fragmentList.size();
		}
	}
}
