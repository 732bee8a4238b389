/*
 * Lets the user pick parameters of one type from a server-provided catalogue and returns the
 * picked ids and names to the caller. init requests the catalogue for the "lineId" extra. It drops
 * the type matching the caller's "currentSelectType" and the items whose code maps to an empty
 * string in "lastData", then picks a default type. setListDataByTypeId builds the checkbox list
 * for a type and pre-checks names from "leftAndRightParameters". The ids and names lists are
 * shared state, kept in step by setListDataByTypeId, by the adapter's getView and by row clicks.
 * The header menu opens a dialog to switch type, which empties both lists; back sends them to the
 * caller.
 */
package net.solsaro.android.talos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.dto.Parameter;
import net.solsaro.android.talos.dto.SpinnerData;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParameterActivity extends BaseActivity {

    private HeadBar headBar;
    private ListView listItems;

    /**
     * Rows of the current type only. setListDataByTypeId clears and rebuilds this list on every
     * call.
     */
    private List<Parameter> parameters = new ArrayList<Parameter>();

    /**
     * Both are null until the first successful response. arrayType holds {id, name} types;
     * arrayItems holds items with id, name, code and typeId.
     */
    private JSONArray arrayType, arrayItems;

    /**
     * Spinner contents for the type dialog, cleared and rebuilt from arrayType each time the
     * dialog opens.
     */
    private List<SpinnerData> datas = new ArrayList<SpinnerData>();

    /**
     * The selection returned to the caller. Each list is deduplicated on its own, ids by id and
     * names by display text.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    private ArrayList<String> names = new ArrayList<String>();

    /**
     * Type whose items are listed. It stays "" until setListDataByTypeId first runs and is
     * returned alongside the selection.
     */
    private String currentSelectType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter);

        headBar = new HeadBar(ParameterActivity.this, false, R.color.head_bar_color);
        headBar.setTitle(getIntent().getStringExtra("parameterName"));

        headBar.setRightImage(getResources().getDrawable(R.drawable.navigate_menu));
        headBar.showRightImg();
        // The header back button does the same as onBackPressed. Result code 0 equals
        // RESULT_CANCELED, yet the extras still carry the selection.
        headBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("ids", ids);
                intent.putStringArrayListExtra("names", names);
                intent.putExtra("currentSelectType", currentSelectType);
                setResult(0, intent);
                ParameterActivity.this.finish();
            }
        });
        headBar.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(ParameterActivity.this);
                View customView = inflater.inflate(R.layout.alertdialog_custom_view, null);
                final Spinner spinner = (Spinner)customView.findViewById(R.id.types);
                // Rebuilt on every open from arrayType, which loads asynchronously: before it has
                // loaded there is no type to offer.
                if (arrayType == null) {
                    return;
                }
                datas.clear();
                for (int i = 0; i < arrayType.length(); i++) {
                    try {
                        JSONObject type = arrayType.getJSONObject(i);
                        SpinnerData data = new SpinnerData(type.getString("id"), type.getString("name"));
                        datas.add(data);
                    } catch (Exception ex) {}
                }
                ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(
                        ParameterActivity.this, R.layout.spinner_cailiao_item, datas);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { }
                });

                new AlertDialog.Builder(ParameterActivity.this).setTitle("请选择参数类型")
                        .setView(customView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String currentTypeId = ((SpinnerData)spinner.getSelectedItem()).getValue();
                                // Confirming a type discards the current selection; 取消 keeps it.
                                ids.clear();
                                names.clear();
                                // An empty name list means no row starts checked, so the new type
                                // begins with an empty selection.
                                setListDataByTypeId(currentTypeId, "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        })
                        .create().show();
            }
        });

        init();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("ids", ids);
        intent.putStringArrayListExtra("names", names);
        intent.putExtra("currentSelectType", currentSelectType);
        setResult(0, intent);
        ParameterActivity.this.finish();
    }

    // Removes an element by reaching into JSONArray's internal "values" list
    public void remove(int index, JSONArray array) throws Exception {
        // Negative and too-large indexes are ignored silently. A reflection failure propagates,
        // and in init it ends up as a toast.
        if(index < 0) {
            return;
        }
        Field valuesField = JSONArray.class.getDeclaredField("values");
        valuesField.setAccessible(true);
        // This is the array's live storage, so removing shifts every later element down by one
        // index.
        List<Object> valueList = (List)valuesField.get(array);
        if(index >= valueList.size()){
            return;
        }
        valueList.remove(index);
    }

    private void init() {
        listItems = (ListView) findViewById(R.id.listItems);
        Client.getInstance().get(this, getString(R.string.i_GetAnalysisTbmParamData) +
                "?lineId=" + getIntent().getStringExtra("lineId"), null, new ProgressJsonHttpResponseHandler(this) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        JSONObject data = response.getJSONObject("Data");
                        arrayType = data.getJSONArray("paramType");
                        arrayItems = data.getJSONArray("fieldItem");
                        // The type the caller is already using is not offered again.
                        for (int i = 0; i < arrayType.length(); i++) {
                            if (arrayType.getJSONObject(i).getString("id").equals(getIntent().getStringExtra("currentSelectType"))) {
                                remove(i, arrayType);
                            }
                        }
                        // lastData maps item codes to values. For example, {"p1":"","p2":"3.5"}
                        // drops the item with code p1 and keeps p2 and every item whose code is
                        // absent.
                        JSONObject lastParameterItems = new JSONObject(getIntent().getStringExtra("lastData"));
                        for (int i = 0; i < arrayItems.length(); i++) {
                            if (lastParameterItems.has(arrayItems.getJSONObject(i).getString("code"))) {
                                if (lastParameterItems.getString(arrayItems.getJSONObject(i).getString("code")).length() == 0) {
                                    remove(i, arrayItems);
                                    // The removal moved the next item into index i; without
                                    // stepping back it would be skipped.
                                    i--;
                                }
                            }
                        }
                        // The first remaining type is the default. If none remains,
                        // getJSONObject(0) throws and the catch shows the message.
                        String defaultTypeId = arrayType.getJSONObject(0).getString("id");
                        String leftAndRightParameters = getIntent().getStringExtra("leftAndRightParameters");
                        if (leftAndRightParameters.length() > 0) {
                            // Only the first comma-separated name picks the type. For example,
                            // with "A,B" and A having typeId 2, type 2 is listed, and a B of
                            // another type is not pre-checked.
                            String defaultItemText = leftAndRightParameters.split(",")[0];
                            for (int i = 0; i < arrayItems.length(); i++) {
                                if (defaultItemText.equals(arrayItems.getJSONObject(i).getString("name"))) {
                                    defaultTypeId = arrayItems.getJSONObject(i).getString("typeId");
                                    break;
                                }
                            }
                        }
                        setListDataByTypeId(defaultTypeId, leftAndRightParameters);
                    } else {
                        Toast.makeText(ParameterActivity.this, "获取参数失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(ParameterActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setListDataByTypeId(String currentSelectType, String leftAndRightParameters) {
        // Kept in the field because the back handlers return it as "currentSelectType".
        this.currentSelectType = currentSelectType;
        parameters.clear();
        try {
            // Throws NullPointerException if arrayItems has not loaded yet; the empty catch below
            // then leaves the list as it was.
            for (int i = 0; i < arrayItems.length(); i++) {
                if (arrayItems.getJSONObject(i).getString("typeId").equals(currentSelectType)) {
                    Parameter parameter = new Parameter();
                    parameter.setId(arrayItems.getJSONObject(i).getString("id"));
                    parameter.setText(arrayItems.getJSONObject(i).getString("name"));
                    parameters.add(parameter);
                }
            }

            // A row is pre-checked when its exact name is in the comma list, and its id and name
            // join the selection if not already there.
            if (leftAndRightParameters.length() > 0) {
                String[] words = leftAndRightParameters.split(",");
                List<String> wordList = new ArrayList<String>();
                for (int i = 0; i < words.length; i++) {
                    wordList.add(words[i]);
                }
                for (int i = 0; i < parameters.size(); i++) {
                    if (wordList.contains(parameters.get(i).getText())) {
                        parameters.get(i).setChecked(true);
                        if (!ids.contains(parameters.get(i).getId())) {
                            ids.add(parameters.get(i).getId());
                        }

                        if (!names.contains(parameters.get(i).getText())) {
                            names.add(parameters.get(i).getText());
                        }
                    }
                }
            }

            // A new adapter is made on each call, and its getView keeps writing to ids and names
            // as rows are drawn.
            ParameterAdapter parameterAdapter = new ParameterAdapter(ParameterActivity.this, R.layout.list_parameter_item, parameters);
            listItems.setAdapter(parameterAdapter);
        } catch (Exception ex) { }
    }

    /**
     * An inner class, so getView and the click handler can update the activity's ids and names
     * directly.
     */
    class ParameterAdapter extends ArrayAdapter<Parameter> {

        private int resource;
        public ParameterAdapter(Context context, int resource, List<Parameter> objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Parameter parameter = getItem(position);
            ViewHolder holder;
            // A view holder: a row's child views are looked up once on inflation and kept in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resource, null);
                holder = new ViewHolder();
                holder.checkBoxItem = (CheckBox) convertView.findViewById(R.id.checkboxItem);
                holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtText.setText(parameter.getText());
            // Drawing a row also brings ids and names into line with the Parameter's checked flag.
            // List.remove drops only the first equal entry.
            if (parameter.isChecked()) {
                holder.checkBoxItem.setChecked(true);
                if (!ids.contains(parameter.getId())) {
                    ids.add(parameter.getId());
                }
                if (!names.contains(parameter.getText())) {
                    names.add(parameter.getText());
                }
            } else {
                holder.checkBoxItem.setChecked(false);
                ids.remove(parameter.getId());
                names.remove(parameter.getText());
            }

            // A click toggles the box and the Parameter's checked flag, and updates ids and names.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // view is the row itself, whose tag is the holder set above, so this is the
                    // row's own checkbox.
                    CheckBox checkBoxItem = ((ViewHolder)view.getTag()).checkBoxItem;
                    checkBoxItem.toggle();
                    parameter.setChecked(checkBoxItem.isChecked());
                    if (checkBoxItem.isChecked()) {
                        if (!ids.contains(parameter.getId())) {
                            ids.add(parameter.getId());
                        }
                        if (!names.contains(parameter.getText())) {
                            names.add(parameter.getText());
                        }
                    } else {
                        ids.remove(parameter.getId());
                        names.remove(parameter.getText());
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBoxItem;
            TextView txtText;
        }
    }
}
