/*
 * Lists ring entries with their H and V values for one line, fetched from the server. loadData
 * receives a JSON string and keeps its RingNum. When the inherited isCreate flag is set, it
 * requests the offsets for that ring. The reply refills the shared list, which OffsetAdapter
 * renders through a view holder. onResume replays the last stored data string through loadData
 * when the per-user preference isUpdateOverview is false.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.dto.Offset;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiuPianLiangFragment extends BaseFragment {

	private String lineId;
	private String lastDataString;
	/**
	 * Reused across loads: it is cleared at the start of every reply handled by success, before
	 * any check on the reply's contents.
	 */
	private List<Offset> list = new ArrayList<Offset>();
	private ListView listOffset;
	/**
	 * Last ring number read from data; it stays unchanged when the incoming string fails to parse
	 * or lacks RingNum.
	 */
	private String ringNum = "";
	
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

		View view = inflater.inflate(R.layout.fragment_jiupianliang, container,
				false);
		listOffset = (ListView) view.findViewById(R.id.listOffset);
		return view;
	}

	public class OffsetAdapter extends ArrayAdapter<Offset> {
		private int resourceId;

		public OffsetAdapter(Context context, int textViewResourceId,
				List<Offset> objects) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Offset item = getItem(position);
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// run only when a row is first inflated.
			ViewHolder holder; // 提高效率
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(resourceId,
						null);
				holder = new ViewHolder();
				holder.txtRingNum = (TextView) view
						.findViewById(R.id.txtRingNum);
				holder.txtHorizontal = (TextView) view
						.findViewById(R.id.txtHorizontal);
				holder.txtVertical = (TextView) view
						.findViewById(R.id.txtVertical);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.txtRingNum.setText(item.getRingNum());
			holder.txtHorizontal.setText(item.getHorizontal());
			holder.txtVertical.setText(item.getVertical());
			return view;
		}

		// 提高效率所使用的内部类
		class ViewHolder {
			TextView txtRingNum;
			TextView txtHorizontal;
			TextView txtVertical;
		}
	}

	@Override
	public void onResume() {
		// The preferences file is named by the loginName stored in CurrentUser, so the flag is
		// kept per user. When isUpdateOverview is absent it defaults to true, and nothing is
		// reloaded here.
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
		try {
			// Any parse failure, including a missing RingNum key, is swallowed and leaves ringNum
			// and the list as they were.
			JSONObject object = new JSONObject(result);
			ringNum = object.getString("RingNum");
			
			// isCreate comes from BaseFragment; when it is false, only ringNum is stored and no
			// request is made.
			if(isCreate){
				loadTbmData(ringNum);
			}
		} catch (Exception e) {
			
		}
	}
	
	private void loadTbmData(String curRingNum) {

		// A blank or whitespace-only ring number skips the request entirely.
		if(curRingNum.trim().length() == 0){
			return;
		}
		
		// 加载纠偏量数据
		Client.getInstance().get(
				getActivity(),
				getString(R.string.i_GetTbmOffset) + "?lineid=" + lineId
						+ "&ringNum=" + curRingNum, null,
				new ProgressJsonHttpResponseHandler(getActivity()) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						list.clear();
						try {
							if (jsonObject.getBoolean("success")) {
								JSONArray result = jsonObject
										.getJSONArray("Data");
								// Iterates from the last element to the first, so a Data array of
								// three entries is added as indices 2, 1, 0, and the list shows it
								// reversed.
								for (int i = result.length() - 1; i >= 0; i--) {
									Offset offset = new Offset();
									offset.setRingNum(result.getJSONObject(i)
											.getString("Ring"));
									offset.setHorizontal(result
											.getJSONObject(i).getString("H"));
									offset.setVertical(result.getJSONObject(i)
											.getString("V"));
									list.add(offset);
								}

								// Each successful fill sets a new adapter over the same list
								// object; listOffset comes from onCreateView.
								OffsetAdapter adapter = new OffsetAdapter(
										getActivity(),
										R.layout.list_offset_item, list);
								listOffset.setAdapter(adapter);
							} else {
								Toast.makeText(getActivity(), "获取纠偏量数据失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					};
				});
	}
}
