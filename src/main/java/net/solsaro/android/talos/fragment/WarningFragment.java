/*
 * Shows warning records for one line within a time window, filtered by a parameter picked from a
 * spinner. Creating the view loads the parameter list from the server behind a fixed "0" entry,
 * presets the time fields to the last ten days, and wires the date-time pickers and the search
 * button. A search sends line, begin, end and parameter to a second endpoint, refills the shared
 * warnings list and binds it to the list view through WarningAdapter. The adapter shows each
 * record's value, time, ring and its yellow and red limit pairs, and tints the value cell by where
 * it falls among those limits.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.DateTimePickDialogUtil;
import net.solsaro.android.talos.dto.SpinnerData;
import net.solsaro.android.talos.dto.Warning;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WarningFragment extends BaseFragment {
    /**
     * Spinner entries. After init, index 0 is the "0" entry, which the search falls back to when
     * nothing is selected.
     */
    private List<SpinnerData> items = new ArrayList<>();
    private Spinner spinnerItems;
    private String lineId;
    private EditText txtBeginDate;
    private EditText txtEndDate;
    private Button btnSearch;
    private ListView listWarning;
    private String lastDataString;
   /**
    * The same list object is handed to every WarningAdapter, so clearing it also empties whatever
    * an earlier adapter displays.
    */
   private List<Warning> warnings=new ArrayList<>();
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * Both requests append this value to their query unencoded. It must be set before the view is
     * created, because init fires the first request then. A null value is concatenated as the text
     * "null".
     */
    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning, container, false);
        spinnerItems = (Spinner) view.findViewById(R.id.items);
        txtBeginDate = (EditText) view.findViewById(R.id.txtBeginDate);
        txtEndDate = (EditText) view.findViewById(R.id.txtEndDate);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        listWarning = (ListView) view.findViewById(R.id.listWarning);
        // init runs after the views are looked up because it sets text and listeners on them.
        init();
        Log.e("WaringFragment", "onCreateView");
        return view;
    }

    private void init(){
        // Cleared so that re-creating the view does not append a second copy of the entries.
        items.clear();
        items.add(new SpinnerData("0","全部参数"));
        // The request is asynchronous. The date fields and listeners below are set at once, before
        // any response arrives.
        Client.getInstance().get(getActivity(), getString(R.string.i_GetTbmWaringParam) + "?lineId=" + lineId, null, new ProgressJsonHttpResponseHandler(getActivity()) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        // Expected shape is
                        // {"success":true,"Data":{"fieldItem":[{"id":..,"name":..}]}}. A missing
                        // key throws a JSONException, which the catch below shows as a toast.
                        JSONArray daArray = response.getJSONObject("Data").getJSONArray("fieldItem");
                        for (int i = 0; i < daArray.length(); i++) {
                            items.add(new SpinnerData(daArray.getJSONObject(i).getString("id"),daArray.getJSONObject(i).getString("name")));
                        }
                        // The adapter is set only on a successful response. Otherwise the spinner
                        // has no entries, and search falls back to items.get(0).
                        ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_cailiao_item, items);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerItems.setAdapter(adapter);
                        spinnerItems.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "获取预警参数失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c=Calendar.getInstance();
        txtEndDate.setText(sdf.format(c.getTime()));
        // The same Calendar is moved back after the end text is formatted, so begin is exactly ten
        // days before end at minute precision.
        c.add(Calendar.DATE,-10);
        txtBeginDate.setText(sdf.format(c.getTime()));
        txtBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker is seeded with the current time, not with the field's text.
                // Calendar.MONTH counts from zero, hence the +1, and the parts are joined without
                // zero padding.
                DateTimePickDialogUtil t = new DateTimePickDialogUtil(getActivity(),calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                t.dateTimePicKDialog(txtBeginDate);
            }
        });
        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Same seeding as the begin field, but the picker targets the end field.
                DateTimePickDialogUtil t = new DateTimePickDialogUtil(getActivity(),calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                t.dateTimePicKDialog(txtEndDate);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 warnings.clear();
                 // The adapter of an earlier search still wraps the list and must see it emptied.
                 if (listWarning.getAdapter() != null)
                     ((WarningAdapter) listWarning.getAdapter()).notifyDataSetChanged();
                // Begin and end go into the query exactly as the text fields show them, in the
                // "yyyy-MM-dd HH:mm" form set below. Item is the value of the selected spinner
                // entry, "0" for the first one and while the parameters have not loaded.
                SpinnerData item = spinnerItems.getSelectedItem() != null ? (SpinnerData) spinnerItems.getSelectedItem() : items.get(0);
                // Query values are appended as they stand, without URL encoding, including the
                // space inside each date text.
                Client.getInstance().get(getActivity(), getString(R.string.i_GetWarningData) + "?lineId=" + lineId + "&begin=" + txtBeginDate.getText().toString() + "&end=" + txtEndDate.getText().toString() + "&item=" + item.getValue(), null, new ProgressJsonHttpResponseHandler(getActivity()){
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getBoolean("success")) {
                                // Here Data is an array of records, whereas the parameter response
                                // nests its array inside a Data object.
                                JSONArray daArray = response.getJSONArray("Data");
                                for (int i = 0; i < daArray.length(); i++) {
                                    JSONObject jObj=daArray.getJSONObject(i);
                                    Warning wData = new Warning();
                                    wData.setName(jObj.getString("name"));
                                    wData.setValue(jObj.getString("val"));
                                    wData.setDateTime(jObj.getString("dt"));
                                    wData.setRing(jObj.getString("ring"));
                                    wData.setrMax(jObj.getString("rMax"));
                                    wData.setrMin(jObj.getString("rMin"));
                                    wData.setyMin(jObj.getString("yMin"));
                                    wData.setyMax(jObj.getString("yMax"));
                                    // Every field is read with getString, so a record missing any
                                    // of the eight keys aborts the loop into the catch. Records
                                    // parsed before that point stay in warnings.
                                    warnings.add(wData);
                                }
                                // With zero results no new adapter is set. The old one, already
                                // notified after the clear, keeps showing the now empty list.
                                if(warnings.size()>0) {
                                    WarningAdapter adapter=new WarningAdapter(getActivity(), R.layout.list_warning_item, warnings);
                                    listWarning.setAdapter(adapter);
                                }else{
                                    Toast.makeText(getActivity(), "暂无预警数据！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "查询预警数据失败！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * This and the lifecycle overrides below only log the step under the tag and defer to the
     * superclass.
     */
    @Override
    public void onDestroyView() {
        Log.e("WaringFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e("WaringFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.e("WaringFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e("WaringFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("WaringFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("WaringFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e("WaringFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e("WaringFragment", "onDetach");
        super.onDetach();
    }
  /**
   * An inner (non-static) class that renders each Warning into the list_warning_item row layout
   * passed in as resource.
   */
  public class WarningAdapter extends ArrayAdapter<Warning>{
      private int resourceId;
      public WarningAdapter( Context context, int resource,  List<Warning> objects) {
          super(context, resource, objects);
          resourceId=resource;
      }
      @Override
      public View getView(int position,  View convertView, ViewGroup parent) {
          // getView is called for each visible row. A non-null convertView is a previously built
          // row handed back for reuse.
          Warning item= getItem(position);
          final ViewHolder holder;
          if(convertView==null){
              // The row is inflated without a parent, so layout parameters from the list are not
              // applied to its root.
              convertView= LayoutInflater.from(getContext()).inflate(resourceId,null);
               holder=new ViewHolder();
              holder.txtItem=(TextView)convertView.findViewById(R.id.txtItem) ;
              holder.txtTime=(TextView)convertView.findViewById(R.id.txtTime);
              holder.txtValue=(TextView)convertView.findViewById(R.id.txtValue) ;
              holder.txtRing=(TextView)convertView.findViewById(R.id.txtRing);
              holder.txtYellow=(TextView)convertView.findViewById(R.id.txtYellow) ;
              holder.txtRed=(TextView)convertView.findViewById(R.id.txtRed);
              // The holder is stored as the row's tag so that reused rows skip the six
              // findViewById lookups.
              convertView.setTag(holder);
          }else{
              holder=(ViewHolder)convertView.getTag();
          }
          holder.txtItem.setText(item.getName());
          holder.txtTime.setText(item.getDateTime());
          holder.txtValue.setText(item.getValue());
          holder.txtRing.setText(item.getRing());
          // Limits show as "min,max" pairs, for example "20,80" for yellow and "10,90" for red.
          holder.txtYellow.setText(item.getyMin() + "," + item.getyMax());
          holder.txtRed.setText(item.getrMin() + "," + item.getrMax());
          // recycled rows may still carry the highlight of a previous item
          holder.txtValue.setBackgroundColor(Color.TRANSPARENT);
          // red outside the red limits, orange inside the band between red and yellow limits
          if (Double.parseDouble(item.getValue()) <= Double.parseDouble( item.getrMin()) || Double.parseDouble(item.getValue()) >= Double.parseDouble(item.getrMax())) {
              holder.txtValue.setBackgroundColor(Color.parseColor("#FF0000"));
          }
          // Both branches require the value to lie strictly between rMin and rMax, so they never
          // overlap the red test and their order does not matter.
          if ((Double.parseDouble(item.getValue()) > Double.parseDouble( item.getrMin()) && Double.parseDouble(item.getValue()) <=Double.parseDouble( item.getyMin())) || (Double.parseDouble(item.getValue()) >= Double.parseDouble(item.getyMax()) && Double.parseDouble(item.getValue()) < Double.parseDouble(item.getrMax()))) {
              holder.txtValue.setBackgroundColor(Color.parseColor("#FFA500"));
          }
          return  convertView;
      }
      /**
       * Holds the six text views of one row for reuse across getView calls.
       */
      class ViewHolder{
          TextView txtItem;
          TextView txtTime;
          TextView txtValue ;
          TextView txtRing;
          TextView txtYellow;
          TextView txtRed;
      }
  }

}
