/*
 * Fetches the signed-in user's projects from the server when the view is created and lists them,
 * each row with a colored circle, the project text and three tappable icons. onCreateView finds
 * the ListView and calls loadProjects. Its response handler turns each JSON entry into a Project,
 * appends it to the shared projects list and binds a ProjectAdapter over that list. ProjectAdapter
 * reuses row views through a ViewHolder kept in the view tag and rebinds its click handlers on
 * every call, so each row opens the PDF viewer or the section screen for the project it currently
 * shows.
 */
package net.solsaro.android.talos.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.PdfActivity;
import net.solsaro.android.talos.activity.SectionActivity;
import net.solsaro.android.talos.custom.DataMonitorCircle;
import net.solsaro.android.talos.dto.Project;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.util.Dialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据监控
 * 
 * 
 */
public class DataMonitorFragment extends Fragment {

	private ListView listProjects;
	/**
	 * Owned by the fragment and backing every adapter built in loadProjects, so the list on screen
	 * grows in step with the response loop.
	 */
	private List<Project> projects = new ArrayList<Project>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_datamonitor, container,
				false);

		this.listProjects = (ListView) v.findViewById(R.id.listProjects);

		// Runs on every view creation, so returning to this fragment sends a new request.
		loadProjects();

		return v;
	}

	/**
	 * 加载工程
	 */
	private void loadProjects() {
		// The list outlives the view, so it is emptied before a view made again loads it.
		projects.clear();
		Client client = Client.getInstance();
		// The user id comes from a preferences file named after the loginName stored in
		// "CurrentUser"; with no id stored, the query ends in "userid=" with an empty value.
		client.get(
				getActivity(),
				getString(R.string.i_main_getproject)
						+ "?userid="
						+ getActivity()
								.getSharedPreferences(
										getActivity().getSharedPreferences(
												"CurrentUser",
												Context.MODE_PRIVATE)
												.getString("loginName", null),
										Context.MODE_PRIVATE).getString("id",
										""), null,
				new ProgressJsonHttpResponseHandler(getActivity()) {
					@Override
					public void success(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A false "success" shows a failure message. A missing "success" or
							// "Data" key, or any missing field in an entry, throws into the catch,
							// which shows the exception message and keeps the projects already
							// added.
							if (response.getBoolean("success")) {
								JSONArray jProjects = response
										.getJSONArray("Data");
								for (int i = 0; i < jProjects.length(); i++) {
									JSONObject jProject = jProjects
											.getJSONObject(i);

									Project project = new Project();
									project.setId(jProject.getString("id"));
									project.setColor(jProject
											.getString("color"));
									project.setFlag(jProject.getString("flag"));
									project.setText(jProject.getString("text"));
									project.setUrl(jProject.getString("url"));

									projects.add(project);

									// The adapter is rebuilt and set on each pass, so the list
									// shows every project parsed so far, even when a later entry
									// fails.
									ProjectAdapter adapter = new ProjectAdapter(
											getActivity(),
											R.layout.list_main_datamonitor_projects,
											projects);

									listProjects.setAdapter(adapter);
								}
							} else {
								Toast.makeText(getActivity(), "获取线路信息失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							Toast.makeText(getActivity(), ex.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	public class ProjectAdapter extends ArrayAdapter<Project> {
		private int resourceId;

		public ProjectAdapter(Context context, int resource,
				List<Project> objects) {
			super(context, resource, objects);

			this.resourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Project project = getItem(position);

			View view = null;
			ViewHolder viewHolder = null;
			// A recycled row already holds its ViewHolder in its tag, so the child lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				view = LayoutInflater.from(this.getContext()).inflate(
						resourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.projectColor = ((DataMonitorCircle) view
						.findViewById(R.id.projectColor));
				viewHolder.projectText = ((TextView) view
						.findViewById(R.id.projectText));
				viewHolder.dayDoc = ((ImageView) view.findViewById(R.id.dayDoc));
				viewHolder.dayReport = ((ImageView) view
						.findViewById(R.id.dayReport));
				viewHolder.rightArrow = ((ImageView) view
						.findViewById(R.id.rightArrow));

				view.setTag(viewHolder);
			} else {
				view = convertView;

				viewHolder = (ViewHolder) view.getTag();
			}

			// The stored color gets a "#" prefix, so "FF0000" becomes "#FF0000"; invalidate makes
			// the circle redraw with the new fill.
			viewHolder.projectColor.setFillColor("#" + project.getColor());
			viewHolder.projectColor.invalidate();

			viewHolder.projectText.setText(project.getText());

			viewHolder.dayDoc.setBackgroundResource(R.drawable.line_doc);
			viewHolder.dayReport.setBackgroundResource(R.drawable.line_day);
			viewHolder.rightArrow.setBackgroundResource(R.drawable.list_arrow);
			// Handlers are set on every call because a recycled row may now show another project;
			// each closure captures the project at this position.
			viewHolder.dayDoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty url shows a dialog instead of opening the viewer, and the viewer's
					// title is the project text with a fixed prefix.
					if (!project.getUrl().equals("")) {
						Intent intent = new Intent(getActivity(),
								PdfActivity.class);
						intent.putExtra("docUrl", project.getUrl());
						intent.putExtra("projectName", "工程项目文档-"
								+ project.getText());
						startActivity(intent);
					} else {
						Dialog.showDialog(getActivity(), "尚未上传文档", null);
					}
				}
			});
			
			viewHolder.dayReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog.showDialog(getActivity(), "正在紧张开发中...", null);
				}
			});

			viewHolder.rightArrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SectionActivity.class);
					intent.putExtra("projectId", project.getId());
					intent.putExtra("projectName", project.getText());
					startActivity(intent);
				}
			});

			// Tapping anywhere on the row does the same as the arrow: it opens the section screen
			// with the project's id and text.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SectionActivity.class);
					intent.putExtra("projectId", project.getId());
					intent.putExtra("projectName", project.getText());
					startActivity(intent);
				}

			});

			return view;
		}

		/**
		 * Holds a row's child views so rebinding skips findViewById.
		 */
		class ViewHolder {
			DataMonitorCircle projectColor;
			TextView projectText;
			ImageView dayDoc;
			ImageView dayReport;
			ImageView rightArrow;
		}

	}
}
