/*
 * Drives the home dashboard shown inside the Navigation activity. It inflates the layout, styles
 * the action bar and texts, shows a greeting, the user's first name, the current city and a banner
 * image, and wires a search box and two action views to other activities. The "allow_voter_module"
 * preference picks one of two panels: when it equals "0", the meeting tabs in llayout are filled
 * from a dashboard-summary request; otherwise the bar chart in llayoutGraph is filled from a
 * voter-graph request. Both requests read company id, employee id and token from Utility
 * preferences and run through Retrofit callbacks that write into static fields and back into
 * preferences. The order onAttach, onCreateView, onResume matters: context is set first, then the
 * views and the static viewPager that onResume uses.
 */
package com.valvovia.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.AnnousementActivity;
import com.valvovia.AttendanceActivity;
import com.valvovia.CheckNet;
import com.valvovia.CustomViewPager;
import com.valvovia.FollowUp_ProspectSearchActivity;
import com.valvovia.MyLocation;
import com.valvovia.NetworkChangeReceiver;
import com.valvovia.R;
import com.valvovia.VoterList;
import com.valvovia.adapter.ViewPagerAdapter;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.dto.AnnoucementResponse;
import com.valvovia.dto.DashBoardSummaryModel;
import com.valvovia.graphview.GraphView;
import com.valvovia.graphview.GridLabelRenderer;
import com.valvovia.graphview.ValueDependentColor;
import com.valvovia.graphview.helper.StaticLabelsFormatter;
import com.valvovia.graphview.series.BarGraphSeries;
import com.valvovia.graphview.series.DataPoint;
import com.valvovia.modlepackage.VoterListResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.GradientTextView;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener of tvVoterListVerification only; every other view gets an
 * anonymous listener in all_widget_found.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {


    public GraphView graph;
    /**
     * Static and shared by all instances; each onCreateView replaces it with the pager from the
     * newly inflated layout, and onResume and the summary callback use whatever it currently
     * holds.
     */
    public static CustomViewPager viewPager;
    /**
     * Holds the last summary body that arrived with HTTP 200; its meeting lists are padded in
     * place before the pager adapter is built.
     */
    public static DashBoardSummaryModel dashBoardSummaryModel;
    private View view;
    private TextView txtGoodMorning;
    private TextView txtUserName;
    private TextView txtCity;
    private GradientTextView txtPlzWait;
    private EditText edSearch;
    ImageView imgCross;
    private ImageView trackMe, imagemain;
    private RelativeLayout llayoutGraph;
    private LinearLayout llayout;
    TabLayout tabLayout;
    private Context context;
    /**
     * Cached copy of the "global_value" boolean preference, re-read from preferences in each click
     * handler and in onResume right before it is tested.
     */
    private boolean attendanceValue;
    /**
     * Last voter-graph body received with HTTP 200; it stays null until such a response arrives.
     */
    public static VoterListResponseModel.VoterGraph voterGraph;
    ViewPagerAdapter viewPagerAdapter;

    TextView tvVoterListVerification, tvTotal;


    private Typeface typeface, typefaceNormal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((Navigation) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((Navigation) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((Navigation) getActivity()).getSupportActionBar().setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.trans));
        graph = (GraphView) view.findViewById(R.id.graph);
        // Padding and label text size are set on the grid renderer before any series is added, so
        // they apply to the first drawn chart.
        GridLabelRenderer gridLabelRenderer = graph.getGridLabelRenderer();
        gridLabelRenderer.setPadding(32);
        gridLabelRenderer.setTextSize(24f);
        llayoutGraph = (RelativeLayout) view.findViewById(R.id.llayoutGraph);
        llayout = (LinearLayout) view.findViewById(R.id.llayout);
        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Must run before customFontSetup, which calls methods on the text views that
        // all_widget_found looks up.
        all_widget_found(view);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                // Asks the pager's parent chain not to intercept touches whenever the scroll view
                // is touched; returning false still lets the scroll view handle the event itself.
                viewPager.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        customFontSetup(view);
        if (CheckNet.IsInternet(getActivity())) {
            // The comparison ignores case, so only "0" in any case selects the meeting panel and
            // starts the summary request here; any other value leaves the graph to be loaded in
            // onResume.
            boolean allow_voter_module = Utility.getStringPreferences(context, "allow_voter_module").equalsIgnoreCase("0");
            if (allow_voter_module) {
                llayout.setVisibility(View.VISIBLE);
                llayoutGraph.setVisibility(View.GONE);
                getDashBoardSummary();
            }
            // Called on every online creation, whichever panel the preference selects.
            NetworkChangeReceiver.callCommonCode(getActivity());

        } else {
            // When offline only this alert is shown; no request is sent and the panels keep their
            // layout defaults.
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), getActivity());
        }
        return view;
    }

    /**
     * Posts company_id and employee_id with the stored token. Only an HTTP 200 body is processed;
     * every other status code and every transport failure is ignored without feedback.
     */
    private void getDashBoardSummary() {
        HashMap<String, String> mapsignup = new HashMap<>();
        String employee_id = Utility.getStringPreferences(context, "id");
        String company_id = Utility.getStringPreferences(context, "company_id");
        String token = Utility.getStringPreferences(context, "token");
        mapsignup.put("company_id", company_id);
        mapsignup.put("employee_id", employee_id);

        Call<DashBoardSummaryModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().getMeetingData(token, mapsignup);
        call.enqueue(new Callback<DashBoardSummaryModel>() {
            @Override
            public void onResponse(Call<DashBoardSummaryModel> call, Response<DashBoardSummaryModel> response) {
                int codeStatus = response.code();
                switch (codeStatus) {

                    case 200:

                        // With status 200 the body is stored, and its result string decides the
                        // branch: "true" fills the pager, anything else is checked for a token
                        // error.
                        dashBoardSummaryModel = response.body();
                        String result = dashBoardSummaryModel.getResult();

                        if (result.equalsIgnoreCase("true")) {
                            // The response can arrive after the fragment has detached; without
                            // this check getChildFragmentManager would throw because the fragment
                            // has no host.
                            if (getActivity() != null) {

                                viewPagerAdapter = new ViewPagerAdapter(context, getChildFragmentManager());
                                viewPager.setPagingEnabled(false);
                                // pad each meeting list up to five entries with placeholder rows
                                if (dashBoardSummaryModel.getOverdue_meeting().size() < 5) {
                                    DashBoardSummaryModel.TodayMeeting todayMeetObj;
                                    List<DashBoardSummaryModel.TodayMeeting> listTodayMeeting;

                                    listTodayMeeting = dashBoardSummaryModel.getOverdue_meeting();
                                    int overdueSize = dashBoardSummaryModel.getOverdue_meeting().size();
                                    // overdueSize is read once before the loop because the list
                                    // grows as placeholders are added; for example, 2 overdue
                                    // meetings get 3 placeholders, for 5 rows in total. Lists
                                    // already holding 5 or more entries are left as they are.
                                    for (int i = 0; i < 5 - overdueSize; i++) {
                                        todayMeetObj = new DashBoardSummaryModel().new TodayMeeting();
                                        todayMeetObj.setPlace_name("No More Meetings Scheduled...");
                                        listTodayMeeting.add(todayMeetObj);

                                    }
                                    dashBoardSummaryModel.setOverdue_meeting(listTodayMeeting);
                                }
                                // Same padding for today's meetings: 0 meetings become 5
                                // placeholder rows, and 4 meetings get 1.
                                if (dashBoardSummaryModel.getToday_meeting().size() < 5) {
                                    DashBoardSummaryModel.TodayMeeting todayMeetObj;
                                    List<DashBoardSummaryModel.TodayMeeting> listTodayMeeting;
                                    int todaySize = dashBoardSummaryModel.getToday_meeting().size();

                                    listTodayMeeting = dashBoardSummaryModel.getToday_meeting();
                                    for (int i = 0; i < 5 - todaySize; i++) {
                                        todayMeetObj = new DashBoardSummaryModel().new TodayMeeting();
                                        todayMeetObj.setPlace_name("No More Meetings Scheduled...");
                                        listTodayMeeting.add(todayMeetObj);
                                    }
                                    dashBoardSummaryModel.setToday_meeting(listTodayMeeting);
                                }
                                // Same padding for tomorrow's meetings, applied to the list in
                                // place; the setter receives the same list reference.
                                if (dashBoardSummaryModel.getTomorrow_meeting().size() < 5) {
                                    DashBoardSummaryModel.TodayMeeting todayMeetObj;
                                    List<DashBoardSummaryModel.TodayMeeting> listTodayMeeting;
                                    listTodayMeeting = dashBoardSummaryModel.getTomorrow_meeting();
                                    int todaySize = dashBoardSummaryModel.getTomorrow_meeting().size();

                                    for (int i = 0; i < 5 - todaySize; i++) {
                                        todayMeetObj = new DashBoardSummaryModel().new TodayMeeting();
                                        todayMeetObj.setPlace_name("No More Meetings Scheduled...");
                                        listTodayMeeting.add(todayMeetObj);
                                    }
                                    dashBoardSummaryModel.setTomorrow_meeting(listTodayMeeting);
                                }

                                // Profile fields are saved under the preference keys that
                                // customFontSetup reads, so an updated first name shows the next
                                // time the view is created.
                                DashBoardSummaryModel.EmployeeDetails employeeDetails = dashBoardSummaryModel.getEmployee_details();
                                {
                                    Utility.setStringPreferences(context, "first_name", employeeDetails.getFirst_name());
                                    Utility.setStringPreferences(context, "last_name", employeeDetails.getLast_name());
                                    Utility.setStringPreferences(context, "email", employeeDetails.getEmail());
                                    Utility.setStringPreferences(context, "profile_pic", employeeDetails.getProfile_pic());
                                    Utility.setStringPreferences(context, "mobile_no", employeeDetails.getMobile_no());
                                    Utility.setStringPreferences(context, "gender", employeeDetails.getGender());

                                }
                                // Adapter first, then the tabs, then the notify, all after the
                                // lists are padded, so the tabs built from the adapter's pages
                                // reflect the padded data.
                                viewPager.setAdapter(viewPagerAdapter);
                                tabLayout.setupWithViewPager(viewPager);
                                viewPagerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String result_message = dashBoardSummaryModel.getMessage();
                            // Only the message "Invalid Token" (ignoring case) ends the session;
                            // other failure messages are dropped silently.
                            if (result_message.equalsIgnoreCase("Invalid Token")) {
                                Utility.logOut(context);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<DashBoardSummaryModel> call, Throwable t) {

            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance keeps fields such as context and attendanceValue across
        // configuration changes, while the views are re-inflated in onCreateView.
        HomeFragment.this.setRetainInstance(true);
        // Once attached, getActivity returns the host, so context holds the activity rather than
        // the base context passed in.
        this.context = getActivity();
    }

    /**
     * Looks up the views, attaches listeners, loads the banner and fills the city. The whole body
     * runs in one try block, so an exception at any step is printed and every later step is
     * skipped.
     */
    private void all_widget_found(View view) {
        try {
            tvVoterListVerification = (TextView) view.findViewById(R.id.tvVoterListVerification);
            tvTotal = (TextView) view.findViewById(R.id.tvTotal);
            txtGoodMorning = (TextView) view.findViewById(R.id.txtGoodMorning);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);

            imagemain = (ImageView) view.findViewById(R.id.imagemain);
            txtCity = (TextView) view.findViewById(R.id.txtCity);
            txtPlzWait = (GradientTextView) view.findViewById(R.id.txtPlzWait);
            edSearch = (EditText) view.findViewById(R.id.edSearch);
            trackMe = (ImageView) view.findViewById(R.id.trackMe);
            trackMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference is re-read on each tap. When it is false and the user is not
                    // a demo user, AttendanceActivity starts from the host activity with request
                    // code 0, so its result goes to the activity and not to this fragment; in
                    // every other case the announcement screen opens.
                    attendanceValue = Utility.getBooleanPreferences(getActivity(), "global_value");
                    if (!attendanceValue) {
                        if (!Utility.getBooleanPreferences(context, "DemoUser")) {

                            Intent intentAttendance = new Intent(getActivity(), AttendanceActivity.class);
                            ((Activity) context).startActivityForResult(intentAttendance, 0);
                        } else {
                            Intent ments = new Intent(context, AnnousementActivity.class);
                            startActivity(ments);
                        }
                    } else {
                        Intent ments = new Intent(context, AnnousementActivity.class);
                        startActivity(ments);
                    }
                }
            });

            imgCross = (ImageView) view.findViewById(R.id.imgCross);
            imgCross.setVisibility(View.GONE);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text also triggers the TextWatcher below, which hides the cross
                    // for empty text as well.
                    edSearch.setText("");
                    imgCross.setVisibility(View.GONE);
                }
            });
            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // The cross is visible only while the box holds at least one character.
                    if (cs.toString().length() > 0) {
                        imgCross.setVisibility(View.VISIBLE);
                    } else {
                        imgCross.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard search action is consumed by returning true, even when
                    // offline and only the alert is shown; any other action returns false so
                    // default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (CheckNet.IsInternet(getActivity())) {

                            Intent intentFollowUpSearch = new Intent(getActivity(), FollowUp_ProspectSearchActivity.class);
                            intentFollowUpSearch.putExtra("SearchText", edSearch.getText().toString());
                            startActivity(intentFollowUpSearch);
                        } else {
                            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), getActivity());
                        }
                        return true;
                    }
                    return false;
                }
            });

            // The screen size in pixels is passed to Glide's override, and fitCenter scales the
            // banner from the "mobile_image_url" preference to fit within those bounds while
            // keeping its aspect ratio.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            String Url = Utility.getStringPreferences(getActivity(), "mobile_image_url");

            Glide.with(this)
                    .load(Url)
                    .apply(new RequestOptions().fitCenter().override(width, height))
                    .into(imagemain);
            // The city is looked up only when online and with the GPS provider on. If
            // runTimePermission has to ask for permission it returns true, and the city is then
            // filled in onRequestPermissionsResult; if it returns false, the lookup runs
            // immediately.
            if (CheckNet.IsInternet(getActivity())) {
                if (gpsEnlebled()) {
                    if (runTimePermission()) {
                    } else {
                        txtCity.setText(getLocation());
                    }
                } else {
                    Utility.showSettingsAlert(getActivity());
                }
            } else {
                Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getAnnoucement() {
        HashMap<String, String> mapsignup = new HashMap<>();
        String company_id = Utility.getStringPreferences(context, "company_id");
        mapsignup.put("company_id", company_id);

        String token = Utility.getStringPreferences(context, "token");
        Call<AnnoucementResponse> call = RetrofitApiInterface.callApiInterfaceAssignlist().getAnnoucement(token, mapsignup);
        call.enqueue(new Callback<AnnoucementResponse>() {
            @Override
            public void onResponse(Call<AnnoucementResponse> call, Response<AnnoucementResponse> response) {
                try {
                    AnnoucementResponse objAnnoucementResponse = response.body();
                    if (!(response.code() == 200 && objAnnoucementResponse.isResult())) {

                        if (!TextUtils.isEmpty(objAnnoucementResponse.getMessage())) {
                            if (objAnnoucementResponse.getMessage().equalsIgnoreCase("Invalid Token")) {
                                Utility.logOut(context);
                            } else
                                Toast.makeText(context, objAnnoucementResponse.getMessage(), Toast.LENGTH_LONG).show();

                        }


                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<AnnoucementResponse> call, Throwable t) {

                Log.d("Recording API", "Error" + t.getMessage());
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        attendanceValue = Utility.getBooleanPreferences(context, "global_value");
        // Uses the static pager assigned in onCreateView, which runs earlier for the same view.
        viewPager.setCurrentItem(0);
        boolean allow_voter_module = Utility.getStringPreferences(context, "allow_voter_module").equalsIgnoreCase("0");
        if (!allow_voter_module) {
            llayout.setVisibility(View.GONE);
            llayoutGraph.setVisibility(View.VISIBLE);
            getGraphData();
        } else {
            llayout.setVisibility(View.VISIBLE);
            llayoutGraph.setVisibility(View.GONE);

        }
        // The summary is refreshed only while "global_value" is false and the device is online. On
        // first display with "0" set, both onCreateView and this branch send the summary request.
        if (!attendanceValue) {
            if (CheckNet.IsInternet(getActivity())) {

                if (allow_voter_module) {
                    llayout.setVisibility(View.VISIBLE);
                    llayoutGraph.setVisibility(View.GONE);
                    getDashBoardSummary();
                }
                NetworkChangeReceiver.callCommonCode(getActivity());

            }
        }
        // The greeting is recomputed by Utility on every resume, not only when the view is
        // created.
        txtGoodMorning.setText(Utility.showWelcomeText());
    }

    /**
     * Returns true only on API 23 or later when neither fine nor coarse location is granted, after
     * requesting both with code 100. It returns false below API 23 or when at least one is
     * granted; for example, coarse granted and fine denied returns false, and the caller reads the
     * location at once.
     */
    private boolean runTimePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                return true;
            }
        }
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is this fragment's location request. grantResults[0] belongs to
        // ACCESS_FINE_LOCATION, the first permission requested, so a grant of coarse location
        // alone does not fill the city here.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                txtCity.setText(getLocation());
            }
        } else {
            runTimePermission();
        }


    }


    /**
     * Checks only the GPS provider; network-based location being on does not count as enabled.
     */
    private boolean gpsEnlebled() {

        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }


    @Override
    public void onClick(View v) {
        // Only tvVoterListVerification is handled; clicks from any other view id do nothing.
        switch (v.getId()) {


            case R.id.tvVoterListVerification:
                // Same gating as trackMe, but VoterList starts from this fragment with request
                // code 1, so its result returns to this fragment's onActivityResult; attendance
                // still starts from the host activity with code 0.
                attendanceValue = Utility.getBooleanPreferences(getActivity(), "global_value");
                if (!attendanceValue) {
                    if (!Utility.getBooleanPreferences(context, "DemoUser")) {

                        Intent intentAttendance = new Intent(getActivity(), AttendanceActivity.class);
                        ((Activity) context).startActivityForResult(intentAttendance, 0);
                    } else {
                        Intent ments = new Intent(getActivity(), VoterList.class);
                        startActivityForResult(ments, 1);
                    }
                } else {
                    Intent ments = new Intent(getActivity(), VoterList.class);
                    startActivityForResult(ments, 1);

                }

                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final Place place = PlacePicker.getPlace(data, getActivity());
            final CharSequence name = place.getName();
            String toastMsg = String.format("Place: %s", name);
            Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void customFontSetup(View view) {
        // Both typefaces are reloaded from assets on every view creation; createFromAsset throws
        // if an asset file is missing.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/aveir_roman.ttf");
        typefaceNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura light bt.ttf");

        txtUserName.setTypeface(typeface);
        txtGoodMorning.setTypeface(typefaceNormal);
        txtCity.setTypeface(typeface);
        txtPlzWait.setTypeface(typeface);
        edSearch.setTypeface(typeface);
        // The name comes from the "first_name" preference written by the summary callback and is
        // trimmed of surrounding whitespace before display.
        final String userName = Utility.getStringPreferences(getActivity(), "first_name");
        txtUserName.setText(userName.trim());
        tvVoterListVerification.setTypeface(typeface);
        tvTotal.setTypeface(typeface);
        // Routes taps on this view to this fragment's onClick.
        tvVoterListVerification.setOnClickListener(this);

    }

    /**
     * Returns an empty string when offline, when MyLocation cannot provide a fix (the city view is
     * then made invisible), when the geocoder throws IOException, or when it finds no address.
     * Otherwise it returns the locality of the single requested address, which can itself be null.
     */
    private String getLocation() {
        String city = "";
        if (CheckNet.IsInternet(getActivity())) {
            MyLocation myLocation = new MyLocation(getActivity());
            if (myLocation.canGetLocation()) {
                double longitude = myLocation.getLongitude();
                double latitude = myLocation.getLatitude();
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> listAddress = null;
                try {
                    // At most one address is requested, so only index 0 is ever read.
                    listAddress = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (listAddress != null && listAddress.size() > 0) {
                    System.out.println(listAddress.get(0).getLocality());
                    city = listAddress.get(0).getLocality();
                }

            } else {
                txtCity.setVisibility(View.INVISIBLE);
            }
        }
        return city;
    }

    private void goDirectionActivity() {

        String latitude = "12.0";
        String longitude = "2.0";
        String label = "Where the party is at";

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + " (" + label + ")"));
        intent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + " (" + label + ")"));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(getActivity(), "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the same company_id, employee_id and token as the summary request. On HTTP 200 it
     * stores the body in voterGraph, saves the geofence list to preferences, and draws the chart
     * only if the body's result flag is true.
     */
    private void getGraphData() {
        HashMap<String, String> mapsignup = new HashMap<>();
        String employee_id = Utility.getStringPreferences(context, "id");
        String company_id = Utility.getStringPreferences(context, "company_id");
        String token = Utility.getStringPreferences(context, "token");
        mapsignup.put("company_id", company_id);
        mapsignup.put("employee_id", employee_id);
        Call<VoterListResponseModel.VoterGraph> call = RetrofitApiInterface.callApiInterfaceAssignlist().getVoterGraphData(token, mapsignup);
        call.enqueue(new Callback<VoterListResponseModel.VoterGraph>() {
            @Override
            public void onResponse(Call<VoterListResponseModel.VoterGraph> call, Response<VoterListResponseModel.VoterGraph> response) {
                int codeStatus = response.code();
                switch (codeStatus) {
                    case 200:
                        voterGraph = response.body();
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type ArrayList of Geofence, so Gson
                        // serializes the list with that element type.
                        Type type = new TypeToken<ArrayList<VoterListResponseModel.Geofence>>() {
                        }.getType();
                        // The geofence JSON is saved under "GeofenceData" before the result flag
                        // is checked, so it is written even when result is false.
                        String geofence = gson.toJson(voterGraph.getData().getGeofence(), type);
                        Utility.setStringPreferences(context,"GeofenceData",geofence);

                        if (voterGraph.isResult()) {

                            int total_vot = 0;
                            // When the assigned count is empty, the label shows 0. An empty
                            // verified or not-verified count counts as 0.
                            if (!TextUtils.isEmpty(voterGraph.getData().getTotal_assign_voters())) {
                                // Pending equals assigned minus (verified plus not verified). For
                                // example, "100", "60" and "25" give 100 − 85 = 15. The assigned
                                // count must be a whole-number string for Integer.parseInt, and
                                // the summed doubles are truncated by the int cast.
                                int assign_vot = Integer.parseInt(voterGraph.getData().getTotal_assign_voters());
                                total_vot = (int) (parseCount(voterGraph.getData().getVerified_voters()) + parseCount(voterGraph.getData().getNot_verified_voters()));
                                total_vot = assign_vot - total_vot;
                            }

                            // Old bars are removed first so that the repeated loads from onResume
                            // replace the chart instead of stacking series.
                            graph.removeAllSeries();
                            tvTotal.setText("Pending Voters: " + total_vot);

                            // Five points with x positions 0 to 4. The zero-height, unlabeled
                            // points at 0 and 4 keep the three real bars at positions 1 to 3, away
                            // from the chart edges, and each label index matches its point's x
                            // value.
                            DataPoint[] dataPoint = new DataPoint[5];
                            String[] textLabels = new String[5];
                            dataPoint[0] = new DataPoint(0, 0);
                            textLabels[0] = "";
                            dataPoint[1] = new DataPoint(1, parseCount(voterGraph.getData().getVerified_voters()));
                            textLabels[1] = "Verified";
                            dataPoint[2] = new DataPoint(2, parseCount(voterGraph.getData().getNot_verified_voters())); // first parameter is the bar position and second is height of that bar
                            textLabels[2] = "Not Verified";
                            // The third bar shows the count of updated voters, labelled
                            // "Correction".
                            dataPoint[3] = new DataPoint(3, parseCount(voterGraph.getData().getNumber_of_update_voters()));
                            textLabels[3] = "Correction";
                            dataPoint[4] = new DataPoint(4, 0);
                            textLabels[4] = "";


                            BarGraphSeries<DataPoint> series = new BarGraphSeries<DataPoint>(dataPoint);
                            graph.addSeries(series);

                            // Color is chosen from the x position alone. The padding points at 0
                            // and 4 fall back to green, but they have zero height.
                            series.setValueDependentColor(new ValueDependentColor<DataPoint>() {
                                @Override
                                public int get(DataPoint data) {

                                    int color = getResources().getColor(R.color.green);
                                    if (data.getX() == 1d) {
                                        color = getResources().getColor(R.color.green);// the first bar will be shown in green color.
                                    } else if (data.getX() == 2d) {
                                        color = getResources().getColor(R.color.color_dark_red); // Second Bar will be shown in dark red color.
                                    } else if (data.getX() == 3d) {
                                        color = getResources().getColor(R.color.blue);// Third Bar will be shown in blue color.
                                    }
                                    return color;
                                }
                            });

                            // Replaces the numeric x-axis labels with the five strings in
                            // textLabels, one per point.
                            StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
                            staticLabelsFormatter.setHorizontalLabels(textLabels);
                            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

                            series.setSpacing(70);

                            series.setValuesOnTopColor(Color.BLACK);
                        }
                        break;
                    // Covers every status code other than 200. The message is read from the
                    // voterGraph field, since this branch does not assign it.
                    default:

                        String result_message = voterGraph != null ? voterGraph.getMessage() : null;
                        if (result_message != null && result_message.equalsIgnoreCase("Invalid Token")) {

                            Utility.logOut(context);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<VoterListResponseModel.VoterGraph> call, Throwable t) {

                // Transport failures are only logged; the chart and the pending label keep their
                // previous contents.
                Log.d("Error", "Error" + t.getMessage());

            }
        });


    }

    /**
     * A null or empty string counts as 0, and any other string is parsed as a double, so "12"
     * gives 12.0. A non-numeric string throws NumberFormatException inside the callback.
     */
    private static double parseCount(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }


}
