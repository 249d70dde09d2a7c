/*
 * Shows an action bar with a two-tab toggle that swaps an assigned-prospects list and a
 * completed-prospects list in R.id.fragment_container, starting on the assigned list. When the
 * device is online, creating the view also starts a background task that posts the company and
 * employee ids to get-meeting-details. The JSON reply adds one coordinate and one prospect name
 * per entry to two parallel lists. The route-map menu item passes those lists to RouteMap.
 * onResume switches to the completed tab once whenever the shared ConstantApi.summit flag is set.
 */
package com.valvovia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.MessageAdapter;
import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.mappackage.RouteMap;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignedProspectsAndCompletedList extends Fragment {

	private LinearLayout llParent;
	public View cView;
	private ListView mListView;
	List<String> dataList;
	/**
	 * Parallel to boundriesPolyList: entry i names the prospect whose position is
	 * boundriesPolyList entry i, and RouteMap receives both lists together.
	 */
	private ArrayList<String> prosspectName;
	MessageAdapter messageAdapter;
	private RequestQueue requestQueue;
	/**
	 * Created once per onCreateView and only appended to by parseJson, so it holds every position
	 * from the last fetch; it stays empty when offline or when the request fails.
	 */
	private ArrayList<LatLng> boundriesPolyList;
	public AssignedProspectListFragment prospectListFragment;
	public CompletedProspectsListFragment completedProspectsListFragment;
	public Context mContext;
	public View view;
	private TextView assinged, completed;
	boolean set = false;
	/**
	 * Kept so onOptionsItemSelected can recognise the route-map item by identity, since it is
	 * added without an id.
	 */
	MenuItem toggelid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_assigned_prospect_and_completed_list,
				container, false);
		mContext = getActivity();
		// Without this, onCreateOptionsMenu is never called and the route-map item never appears.
		setHasOptionsMenu(true);
		try {
			((Navigation) getActivity()).getSupportActionBar()
					.setDisplayHomeAsUpEnabled(true);
			((Navigation) getActivity()).getSupportActionBar()
					.setHomeButtonEnabled(false);
			((Navigation) getActivity()).getSupportActionBar()
					.setDisplayShowTitleEnabled(false);
			((Navigation) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
			// The toggle layout holds both tab labels; they are looked up from cView, not from the
			// fragment's own view.
			cView = getLayoutInflater().inflate(R.layout.toggellayout,
					null);
			((Navigation) getActivity()).getSupportActionBar().setCustomView(
					cView);
			((Navigation) getActivity())
					.getSupportActionBar()
					.setBackgroundDrawable(
							getActivity().getResources().getDrawable(
									R.drawable.action_bar_bg));

			// The queue belongs to this fragment and is stopped in onDestroyView.
			requestQueue = Volley.newRequestQueue(mContext);
			boundriesPolyList = new ArrayList<LatLng>();
			prosspectName = new ArrayList<String>();

			// When offline no fetch is made, so the route map later opens with empty lists.
			if (CheckNet.IsInternet(mContext)) {
				new ProgressTask().execute();
			}

			assinged = (TextView) cView.findViewById(R.id.notificationBtn);
			assinged.setText(getString(R.string.assigned));
			assinged.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/aveir_roman.ttf"));
			completed = (TextView) cView.findViewById(R.id.messageBtn);
			completed.setText(getString(R.string.completed));
			completed.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/aveir_roman.ttf"));

			llParent = (LinearLayout) cView.findViewById(R.id.llParent);

			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			prospectListFragment = new AssignedProspectListFragment();
			// The first list is added with an empty tag, replacing any list left in the container.
			// replaceFragment later replaces it using the tab name as the tag.
			ft.replace(R.id.fragment_container, prospectListFragment, "");
			ft.commit();

			// The tapped tab gets the rounded white background and dark text, and the other tab
			// turns transparent with white text. The completed listener and onResume apply the
			// mirror image.
			assinged.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					try {
						replaceFragment("assigned");
						assinged.setBackgroundResource(R.drawable.whiteroundleft);
						assinged.setTextColor(getResources().getColor(
								R.color.colorPrimaryDark));
						completed.setBackgroundColor(getResources().getColor(
								R.color.trans));
						completed.setTextColor(getResources().getColor(
								R.color.whitecolor));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			completed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					try {
						replaceFragment("completed");
						completed.setBackgroundResource(R.drawable.whiteroundright);
						completed.setTextColor(getResources().getColor(
								R.color.colorPrimaryDark));
						assinged.setBackgroundColor(getResources().getColor(
								R.color.trans));
						assinged.setTextColor(getResources().getColor(
								R.color.whitecolor));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stopping the queue halts its dispatchers, so queued requests are not run after the view
		// is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// menu.add with only a title gives the item no id, which is why its reference is kept.
		toggelid = menu.add(R.string.routemap);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The prospects fetched from get-meeting-details, on the multi-point route map.
		if (item == toggelid) {
			// Both lists are sent as they are at tap time, so tapping before the reply arrives
			// sends partial or empty lists.
			Intent intent = new Intent(mContext, RouteMap.class);
			intent.putParcelableArrayListExtra("mylist", boundriesPolyList);
			intent.putStringArrayListExtra("prosspectNameList", prosspectName);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before switching, so the completed tab is forced only on the first
		// resume after it was set.
		if (ConstantApi.summit) {
			ConstantApi.summit = false;
			replaceFragment("completed");
			completed.setBackgroundResource(R.drawable.whiteroundright);
			completed.setTextColor(getResources().getColor(
					R.color.colorPrimaryDark));
			assinged.setBackgroundColor(getResources()
					.getColor(R.color.trans));
			assinged.setTextColor(getResources().getColor(
					R.color.whitecolor));
		}
	}

	/**
	 * Each call builds a new list fragment and tags it with name. Any name other than "assigned",
	 * matched case-insensitively, shows the completed list.
	 */
	public void replaceFragment(String name) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (name.equalsIgnoreCase("assigned")) {
			prospectListFragment = new AssignedProspectListFragment();
			ft.replace(R.id.fragment_container, prospectListFragment, name);
		} else {
			completedProspectsListFragment = new CompletedProspectsListFragment();
			ft.replace(R.id.fragment_container, completedProspectsListFragment,
					name);
		}
		// Allows the commit even after the activity state is saved, where commit would throw. The
		// change may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	private void routeMapApi() {
		// request parameters
		Map<String, String> dataMap = new HashMap<String, String>();
		// Both ids come from stored preferences. The employee id is read under the key "id".
		dataMap.put("company_id",
				Utility.getStringPreferences(mContext, "company_id"));
		dataMap.put("employee_id",
				Utility.getStringPreferences(mContext, "id"));
		JSONObject jsonObject = new JSONObject(dataMap);
		try {
			// Volley sends the map as a JSON body and calls assignProcpectsResponse with the
			// parsed reply. Errors are only logged, so the lists stay as they were.
			JsonObjectRequest stringRequest = new JsonObjectRequest(
					Request.Method.POST, ConstantApi.baseUrlNew
							+ "get-meeting-details", new JSONObject(dataMap),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							assignProcpectsResponse(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.v("response2", "" + error);
						}
					}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The stored token is sent as the raw Authorization value.
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/javascript");
					headers.put("Authorization",
							Utility.getStringPreferences(mContext, "token"));
					return headers;
				}

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
			};
			// Uses the app-wide socket timeout with Volley's default retry count and backoff
			// multiplier.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void assignProcpectsResponse(JSONObject jsonObj) {
		try {
			// Only the exact string "true" counts as success. getString throws if "result" is
			// absent, and the catch below swallows that.
			if (jsonObj.getString("result").equals("true")) {
				JSONArray prospectList = jsonObj.getJSONArray("data");
				parseJson(prospectList);
			} else {
				// If a message is present, only "Invalid Token" (any case) acts, by logging out.
				// Any other message is ignored, and the no-prospects alert appears only when
				// "message" is absent.
				if (jsonObj.has("message")) {
					if (jsonObj.get("message").toString()
							.equalsIgnoreCase("Invalid Token")) {
						Utility.logOut(mContext);
					}
				} else {
					Utility.showAlert(R.string.error,
							getResources().getString(R.string.noprospectsfound),
							mContext);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void parseJson(JSONArray prospectListData) {
		try {
			// An exception stops the loop and keeps the entries already added. If only
			// prospect_name is missing, the coordinate list ends one entry longer than the name
			// list.
			for (int i = 0; i < prospectListData.length(); i++) {
				JSONObject prospectJson = prospectListData.getJSONObject(i);
				// Coordinates arrive as strings; for example "12.5" and "77.25" become
				// LatLng(12.5, 77.25), and a non-numeric value throws NumberFormatException.
				boundriesPolyList.add(new LatLng(Double.parseDouble(prospectJson
						.getString("latitude")), Double.parseDouble(prospectJson
						.getString("longitude"))));
				prosspectName.add(prospectJson.getString("prospect_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its only job is to start routeMapApi from doInBackground; the pre- and post-execute hooks do
	 * nothing.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This only queues the request and returns at once, so the task finishes before the
			// reply arrives.
			routeMapApi();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
