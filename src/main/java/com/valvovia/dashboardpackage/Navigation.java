/*
 * Runs the main screen: a navigation drawer, a bottom tab bar with five slots, two arc menus and a
 * frame that holds one of four fragments. onCreate loads the company id, employee id and token
 * from preferences into static fields, starts the roles request and two background services, and
 * then wires each drawer row and menu item either to a fragment swap through replaceFragment or to
 * another activity. Tab taps and some drawer actions depend on the "global_value" and "DemoUser"
 * preferences. When attendance is not marked, AttendanceActivity opens with a request code, and
 * onActivityResult finishes the pending switch. The static members (context, requestQueue, token,
 * analytics) let static callers such as onTabClick and backGroundApiForStart reach this activity's
 * state, so those callers depend on an onCreate having run.
 */
package com.valvovia.dashboardpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valvovia.AttendanceActivity;
import com.valvovia.BackgroundDetectedActivitiesService;
import com.valvovia.BackgroundLocationService;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.DigitalForms;
import com.valvovia.EditProfileActivity;
import com.valvovia.Login;
import com.valvovia.MessageActivity;
import com.valvovia.MyLocation;
import com.valvovia.MyTeamListActivity;
import com.valvovia.NetworkChangeReceiver;
import com.valvovia.NotificationActivity;
import com.valvovia.R;
import com.valvovia.ReportsAndHistoryActivity;
import com.valvovia.RoutesFragment;
import com.valvovia.ServiceClass;
import com.valvovia.aboutus.AboutUs;
import com.valvovia.dto.GetRoleModel;
import com.valvovia.dto.SectionDataModel;
import com.valvovia.fragment.AssignedProspectsAndCompletedList;
import com.valvovia.fragment.HomeFragment;
import com.valvovia.fragment.MoreFragment;
import com.valvovia.helppackage.Help;
import com.valvovia.locationsharingpackage.LocationSharing;
import com.valvovia.mappackage.CreateProspect;
import com.valvovia.mappackage.DailyRouteTrack;
import com.valvovia.navigationpackage.FragmentDrawer;
import com.valvovia.slidingtabs.BottomBarSlidingTabLayout;
import com.valvovia.sqlitepackage.LocationDatabase;
import com.valvovia.sqlitepackage.LocationDatabaseGetFromServer;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bvapp.arcmenulibrary.ArcMenu;
import com.bvapp.arcmenulibrary.widget.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements FragmentDrawerListener so navigationSetup can register this activity with the drawer
 * fragment. It also implements View.OnClickListener so clickListenerSetup can pass this as the
 * default click listener for the drawer views.
 */
public class Navigation extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener {
    private String nameforNavigation, provider, profileImgforNavigation, emailforNavigation, getPreferenceUserId, preferenceCompanyId;
    public BottomBarSlidingTabLayout tabs;
    private DrawerLayout drawer;
    private FragmentDrawer drawerFragment;
    private Toolbar toolbar;
    /**
     * Set to this activity in onCreate. The static helpers replaceFragment and changeFragmentOnTab
     * cast it to FragmentActivity or Activity, so they work only after onCreate has run, and they
     * act on whichever instance last ran onCreate.
     */
    public static Context context;
    private TextView navigation_dashboard_id, navigation_prospects_id, navigation_assignment_id,
            navigation_loghistory_id, navigation_settings_id, navigation_logout_id, navigation_about_id, navigation_profiler_name_id, navigation_mail_id, navigation_Help_, navigation_call_admin_, navigation_send_location_id;
    private LinearLayout firstcontent, navigation_secodlinear_;
    TextView txtCompanyName;
    private ImageView navigation_uparrow_, navigation_downarrow_, navigation_user_notificaation_;
    ImageView company_image_id;
    private CircleImageView profile_image_;
    /**
     * Looked up in progressDialog, so it stays null until the first location send. After that, the
     * response and error handlers of sendLocationApi hide it.
     */
    private ImageView mProgressBar;
    private MyLocation myLocation;
    /**
     * Static so the static changeFragmentOnTab can log tab selections. It is assigned in onCreate.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private LocationDatabase locationDatabase;
    private LocationDatabaseGetFromServer locationDatabaseGetFromServer;
    private RelativeLayout rlnavigation_logout_, rlnavigation_send_location_id, rlnavigation_about_, rlnavigation_dashboard_, rlnavigation_settings_, rlnavigation_call_admin_id;
    private Dialog dialog;
    protected FrameLayout naviagtion_frame_;
    TabLayout bottomTabLayout;
    /**
     * Entry i of itemDrawables, of menuTitles and of the switch in the arc menu click handler must
     * describe the same item. Each button's view id is set to its index, and the handler
     * dispatches on that id.
     */
    private static final int[] itemDrawables = {R.drawable.ic_reports, R.drawable.ic_message, R.drawable.ic_attendance,
            R.drawable.ic_digital_form, R.drawable.manjjet, R.drawable.ic_notes};

    private static final String[] menuTitles = {"Reports", "Message", "Attendance", "Digital Forms", "My Teams", "Notification"};
    /**
     * Holds the last Handler made by the arc menu toggle, so onBackPressed can drop its pending
     * delayed runnables.
     */
    Handler handler;
    private float accracy, speed, bearing;
    private TextView logoutYes, logoutNo;
    private double latitude, longitude, altitude;
    private String apiResponseresult;
    /**
     * Cached copy of the "global_value" preference. Each reader in this class reloads it from
     * preferences just before branching on it.
     */
    public static boolean attendanceValue;
    /**
     * Filled from preferences in onCreate, with "" in place of null. companyid forms the body of
     * the roles request.
     */
    private static String formatted, companyid, employeeId;
    /**
     * Static so the static backGroundApiForStart can build its header. onCreate and
     * updateProfileUsingShared both load it from the "token" preference and use a single space
     * when that preference is null. It is sent as is as the Authorization header.
     */
    private static String getPreferenceToken;
    private ImageView navigationDashboardTitle;
    /**
     * A new queue is made on each onCreate and shared by every request in this class. This
     * includes the static backGroundApiForStart, which needs an onCreate to have run before it is
     * called.
     */
    private static RequestQueue requestQueue;

    public static ArrayList<SectionDataModel> allSampleData = new ArrayList<>();
    /**
     * The attendance shortcut button. onCreate hides it once attendance is marked, and it is
     * always hidden for demo users.
     */
    public static ArcMenu menu1;
    /**
     * Tracks whether the arc menu overlay is showing. Both the menu's own click and
     * commonMethodForInflater flip it after changing the overlay, so the flag and the overlay stay
     * in step.
     */
    boolean isOpen = false;
    /**
     * Starts empty. checkInResponseRoles replaces it when a get-role call succeeds, and it keeps
     * its previous contents when a later call fails.
     */
    public static List<GetRoleModel.Data> rolesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so full-screen mode
        // already applies when the content is first laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation);
        // Points both this class's static context and ConstantApi.context at this activity.
        context = ConstantApi.context = Navigation.this;
        // API was first read when no context was set, so it is read again now that one is.
        ConstantApi.API = ConstantApi.getIp();
        locationDatabase = new LocationDatabase(Navigation.this);
        locationDatabaseGetFromServer = new LocationDatabaseGetFromServer(Navigation.this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        requestQueue = Volley.newRequestQueue(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setSubtitle("");


        // A null preference becomes an empty string here, before the value goes into the roles
        // request body.
        companyid = Utility.getStringPreferences(this, "company_id");
        if (companyid == null) {
            companyid = "";
        }
        employeeId = Utility.getStringPreferences(this, "id");
        if (employeeId == null) {
            employeeId = "";
        }

        // The token falls back to a single space. The roles request started just below reads it in
        // getHeaders, so it has to be loaded first.
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        // get roles API calling
        new ProgressTask().execute();

        // navigation_init must run first, because each setup call after it uses the views it looks
        // up. goMessageActivitByNotification uses the static context assigned above to swap
        // fragments.
        navigation_init();
        showBottomTab();
        goMessageActivitByNotification();
        // Runs before the anonymous listeners below. A view keeps only one click listener, so any
        // view given another listener later in onCreate loses this default.
        clickListenerSetup();
        customFontSetup();
        navigationSetup();
        // Loads preferenceCompanyId and getPreferenceUserId, which sendLocationApi later puts in
        // its request body.
        updateProfileUsingShared();
        // Demo users only see the demo alert. Otherwise a location fix comes first, and the
        // request is sent only when a connection exists. A failed fix has already shown the
        // settings alert inside getLocation.
        navigation_send_location_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.getBooleanPreferences(Navigation.this, "DemoUser")) {
                    if (getLocation()) {
                        if (CheckNet.IsInternet(Navigation.this)) {
                            sendLocationApi();
                        } else {
                            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), Navigation.this);
                        }
                    }
                } else {
                    Utility.showDemoAlert(Navigation.this);
                }
            }
        });

        // Same flow as the text row above, for the layout around it.
        rlnavigation_send_location_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.getBooleanPreferences(Navigation.this, "DemoUser")) {
                    if (getLocation()) {
                        if (CheckNet.IsInternet(Navigation.this)) {
                            sendLocationApi();
                        } else {
                            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), Navigation.this);
                        }
                    }
                } else {
                    Utility.showDemoAlert(Navigation.this);
                }
            }
        });

        navigation_user_notificaation_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNotificationActivity();
            }
        });
        navigation_downarrow_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downArrowSetUp();
            }
        });
        navigation_uparrow_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upArrowSetUp();
            }
        });
        // Marks the login flow with "stopBack". When attendance is marked, Utility.logout is
        // raised and AttendanceActivity opens with request code 5. With attendance still on,
        // onActivityResult makes no change for that code. Otherwise the logout confirmation dialog
        // appears directly.
        rlnavigation_logout_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                Utility.setStringPreferences(Navigation.this, "loginBacktracking", "stopBack");
                attendanceValue = Utility.getBooleanPreferences(Navigation.this, "global_value");
                if (attendanceValue) {
                    Utility.logout = true;
                    Intent intent = new Intent(Navigation.this, AttendanceActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    logOutMethod();
                }
            }
        });
        // Same logout behaviour as the layout row above, for the text view.
        navigation_logout_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                Utility.setStringPreferences(Navigation.this, "loginBacktracking", "stopBack");
                attendanceValue = Utility.getBooleanPreferences(Navigation.this, "global_value");
                if (attendanceValue) {
                    Utility.logout = true;
                    Intent intent = new Intent(Navigation.this, AttendanceActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    logOutMethod();
                }
            }
        });
        // AboutUs opens with request code 1, so a RESULT_OK return shows the home fragment.
        rlnavigation_about_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Navigation.this, AboutUs.class);
                startActivityForResult(intent, 1);

            }
        });
        navigation_about_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Navigation.this, AboutUs.class);
                startActivityForResult(intent, 1);

            }
        });
        // Location sharing is blocked for demo users, who get the demo alert instead.
        navigation_settings_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.getBooleanPreferences(Navigation.this, "DemoUser")) {
                    goLocationSharingActivity();
                } else {
                    Utility.showDemoAlert(Navigation.this);
                }
            }
        });
        rlnavigation_settings_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.getBooleanPreferences(Navigation.this, "DemoUser")) {
                    goLocationSharingActivity();
                } else {
                    Utility.showDemoAlert(Navigation.this);
                }
            }
        });
        navigation_Help_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHelpActivity();
            }
        });
        rlnavigation_call_admin_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAdmin();
            }
        });
        navigation_call_admin_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAdmin();
            }
        });
        // Opens the route track screen without waiting for a result, then closes the drawer.
        navigation_loghistory_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Navigation.this, DailyRouteTrack.class));
                drawer.closeDrawers();
            }
        });
        navigation_dashboard_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDashBoard();
            }
        });

        rlnavigation_dashboard_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDashBoard();
            }
        });

        // The prospect screen opens with request code 1, so an OK result returns to the home
        // fragment.
        navigation_prospects_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreateProspect();

            }
        });
        navigation_assignment_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAssignCkeckin();

            }
        });

        // activity recognition work
        startService(new Intent(Navigation.this, ServiceClass.class));

        // Created here, before the first onResume registers it for "activity_intent".
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Copies the detected mode and its confidence into static fields of
                // BackgroundLocationService. A missing "Confidence" extra becomes 0, and a missing
                // "Mode" extra becomes null.
                if (intent.getAction().equals("activity_intent")) {

                    int type = intent.getIntExtra("Activity", -1);
                    int confidence = intent.getIntExtra("Confidence", 0);
                    BackgroundLocationService.mode = intent.getStringExtra("Mode");
                    BackgroundLocationService.confidence = confidence;
                }
            }
        };

        // arcmenu setup
        final ArcMenu menu = (ArcMenu) findViewById(R.id.arcMenu);
        // menu1 is the attendance shortcut. It stays visible only while attendance is unmarked and
        // the user is not a demo user.
        menu1 = (ArcMenu) findViewById(R.id.arcMenu1);
        attendanceValue = Utility.getBooleanPreferences(Navigation.this, "global_value");
        if (attendanceValue || Utility.getBooleanPreferences(this, "DemoUser")) {
            menu1.setVisibility(View.GONE);
        }

        // Dim layer shown behind the open arc menu.
        final ImageView backgroundLayer = (ImageView) findViewById(R.id.backgroundLayer);

        // An empty listener still makes the layer clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        backgroundLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens AttendanceActivity with startActivity rather than for a result, so its outcome
        // never reaches onActivityResult.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Navigation.this, AttendanceActivity.class);
                startActivity(intent);
            }
        });

        // Tooltip styling is applied to the menu before any item is added.
        menu.showTooltip(true);
        menu.setToolTipBackColor(Color.WHITE);
        menu.setToolTipCorner(5);
        menu.setToolTipPadding(4);
        menu.setIconSize(FloatingActionButton.SIZE_MINI);
        menu.setAnim(300, 300, 3864, 3864, 3864, 3864);
        menu.setToolTipTextSize(12);

        // loop for floating button adding
        for (int i = 0, l = itemDrawables.length; i < l; i++) {
            FloatingActionButton fab = new FloatingActionButton(this);

            // The tooltip text colour is set on the menu just before each item is added, so each
            // index gets its own colour. Indexes 1 and 5 both use purple.
            switch (i) {
                case 0:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_red_light));
                    break;
                case 1:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_purple));
                    break;
                case 2:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    break;
                case 3:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_blue_light));
                    break;
                case 4:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    break;
                case 5:
                    menu.setToolTipTextColor(getResources().getColor(android.R.color.holo_purple));
                    break;
            }
            fab.setSize(FloatingActionButton.SIZE_MINI);
            fab.setIcon(itemDrawables[i]);
            fab.setBackgroundColor(getResources().getColor(R.color.white));


            // The child size follows the intrinsic height of the new mini button.
            menu.setChildSize(fab.getIntrinsicHeight());
            // The id equals the index i, the value the shared click handler below switches on.
            fab.setId(i);
            menu.addItem(fab, menuTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each item launches its screen for a result, the attendance item with code 5
                    // and the others with code 1, and then updates the overlay through
                    // commonMethodForInflater. For example, a RESULT_OK from Reports with
                    // attendance marked shows the home fragment again.
                    switch (view.getId()) {
                        case 0:
                            Intent intent = new Intent(Navigation.this, ReportsAndHistoryActivity.class);
                            startActivityForResult(intent, 1);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;

                        case 1:
                            Intent intent1 = new Intent(Navigation.this, MessageActivity.class);
                            startActivityForResult(intent1, 1);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;
                        case 2:
                            Intent intent2 = new Intent(Navigation.this, AttendanceActivity.class);
                            startActivityForResult(intent2, 5);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;
                        case 3:
                            Intent intent3 = new Intent(Navigation.this, DigitalForms.class);
                            startActivityForResult(intent3, 1);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;
                        case 4:
                            Intent intent4 = new Intent(Navigation.this, MyTeamListActivity.class);
                            startActivityForResult(intent4, 1);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;
                        case 5:
                            Intent intent5 = new Intent(Navigation.this, NotificationActivity.class);
                            startActivityForResult(intent5, 1);
                            commonMethodForInflater(menu, backgroundLayer);
                            break;
                    }


                }
            });


        }
        // Handler for opening floating button
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay change waits 300 ms and then follows the new state: closing clears
                // the tint and hides the layer, and opening tints the menu and shows the layer.
                // isOpen flips at once, so a second tap within 300 ms queues the opposite change
                // after the first.
                if (isOpen) {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menu.setBackgroundColor(Color.TRANSPARENT);
                            backgroundLayer.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menu.setBackgroundColor(getResources().getColor(R.color.colorblackopacity30));
                            backgroundLayer.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                isOpen = !isOpen;

            }
        });

        // Starts the activity detection service. stopTracking stops it again during logout.
        startTracking();

    }

    /**
     * common method that used to inflate and hide floating button
     *
     * @param menu
     * @param backgroundLayer
     */
    public void commonMethodForInflater(final ArcMenu menu, final ImageView backgroundLayer) {

        // Applies the same overlay change as the menu's own click, but at once instead of after
        // 300 ms. It then flips isOpen, which keeps the flag matched to what is on screen.
        if (isOpen) {
            menu.setBackgroundColor(Color.TRANSPARENT);
            backgroundLayer.setVisibility(View.GONE);
        } else {

            menu.setBackgroundColor(getResources().getColor(R.color.colorblackopacity30));
            backgroundLayer.setVisibility(View.VISIBLE);
        }
        isOpen = !isOpen;
    }


    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so detection updates
     * arrive only between those two calls.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause. Each resume registers again with a fresh filter.
        registerReceiver(broadcastReceiver, new IntentFilter("activity_intent"));
    }

    /*
     * method that opens specified fragment on notification click
     */
    public void goMessageActivitByNotification() {
        // A launch intent whose "assigenFragment" extra is true opens the assigned list (fragment
        // 2). Any other launch, including one with no extras, opens home (fragment 1).
        if (getIntent().getBooleanExtra("assigenFragment", false)) {
            replaceFragment(2);
        } else {
            replaceFragment(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);

    }

    private void startTracking() {
        Intent intent1 = new Intent(Navigation.this, BackgroundDetectedActivitiesService.class);
        startService(intent1);
    }

    private void stopTracking() {
        Intent intent1 = new Intent(Navigation.this, BackgroundDetectedActivitiesService.class);
        stopService(intent1);
    }

    /**
     * Built once, when the class loads, with three time-change actions. ACTION_TIME_TICK is
     * delivered only to receivers registered in code, not to ones declared in the manifest.
     */
    static IntentFilter s_intentFilter;

    static {
        s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
        s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * This method is used to send Live Tracking details to the server
     */
    public static void backGroundApiForStart(final String employee_id, final String company_id, String latitide, String longitude,
                                             String speed, String accuracy, String provider, String altitude, String bearing, String networkStatus, String gpsStatus, String modifiedDate) {
        // Static so callers without an instance can post a location sample. It relies on the
        // requestQueue and getPreferenceToken set by an earlier onCreate. Each of the twelve
        // arguments goes into the JSON body as a string under a fixed key.
        HashMap<String, String> params = new HashMap<String, String>();
        Log.v("backtrackdata", "" + employee_id + "," + company_id + "," + latitide + "," + longitude + "," + speed + "," + accuracy + "," + provider + "," + altitude + "," + bearing + "," + modifiedDate);
        params.put("employee_id", employee_id);
        params.put("company_id", company_id);
        params.put("lat", latitide);
        params.put("lng", longitude);
        params.put("speed", speed);
        params.put("accuracy", accuracy);
        params.put("provider", provider);
        params.put("altitude", altitude);
        params.put("bearing", bearing);
        params.put("network_status", networkStatus);
        params.put("gps_status", gpsStatus);
        params.put("date_time", modifiedDate);


        // Posts to the tracking endpoint. Success only logs the response and failure only logs the
        // error, so the caller gets no outcome back.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "tracking",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        Log.d("header_res", String.valueOf(response));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("header_res", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", getPreferenceToken);
                return params;
            }
        };
        // One retry with backoff multiplier 1.0. Volley grows the timeout by the timeout times 1.0
        // before retrying, so a first attempt of 10,000 ms would be retried once with 20,000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated. Returning true still lets the options menu be created, with no
        // items.
        return true;
    }


    private void showBottomTab() {
        // One empty title per bottom slot. The third slot gets a transparent icon, and
        // changeFragmentOnTab has no case for position 2, so that slot only runs the common
        // network code and logs an empty analytics event.
        String[] title = new String[]{"", "", "", "", ""};
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabView(R.layout.bottom_bar_tab_title, R.id.tabimage);
        tabs.setBottomBarItems(false, title, 5, new int[]{R.drawable.homeselecter, R.drawable.prospectsselecter,
                android.R.color.transparent, R.drawable.notificationselecter, R.drawable.attendenceselecter});
        tabs.setVisibility(View.VISIBLE);

    }

    private void navigation_init() {
        tabs = (BottomBarSlidingTabLayout) findViewById(R.id.bottom_navigation);
        // The indicator colour is transparent, so no indicator line shows under the selected tab.
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigation_dashboard_id = (TextView) findViewById(R.id.navigation_dashboard_id);
        navigation_prospects_id = (TextView) findViewById(R.id.navigation_prospects_id);
        navigation_assignment_id = (TextView) findViewById(R.id.navigation_assignment_id);
        navigation_loghistory_id = (TextView) findViewById(R.id.navigation_loghistory_id);
        navigation_settings_id = (TextView) findViewById(R.id.navigation_settings_id);
        navigation_logout_id = (TextView) findViewById(R.id.navigation_logout_id);
        navigation_about_id = (TextView) findViewById(R.id.navigation_about_id);
        navigation_profiler_name_id = (TextView) findViewById(R.id.navigation_profiler_name_id);
        navigation_mail_id = (TextView) findViewById(R.id.navigation_mail_id);
        navigation_send_location_id = (TextView) findViewById(R.id.navigation_send_location_id);
        rlnavigation_dashboard_ = (RelativeLayout) findViewById(R.id.rlnavigation_dashboard_id);
        rlnavigation_send_location_id = (RelativeLayout) findViewById(R.id.rlnavigation_send_location_id);
        rlnavigation_call_admin_id = (RelativeLayout) findViewById(R.id.rlnavigation_call_admin_id);
        rlnavigation_settings_ = (RelativeLayout) findViewById(R.id.rlnavigation_settings_id);
        rlnavigation_logout_ = (RelativeLayout) findViewById(R.id.rlnavigation_logout_id);
        rlnavigation_about_ = (RelativeLayout) findViewById(R.id.rlnavigation_about_id);

        profile_image_ = (CircleImageView) findViewById(R.id.profile_image_id);
        navigation_uparrow_ = (ImageView) findViewById(R.id.navigation_uparrow_id);
        navigation_downarrow_ = (ImageView) findViewById(R.id.navigation_downarrow_id);
        navigation_user_notificaation_ = (ImageView) findViewById(R.id.navigation_user_notificaation_id);
        firstcontent = (LinearLayout) findViewById(R.id.p);
        navigation_secodlinear_ = (LinearLayout) findViewById(R.id.navigation_secodlinear_id);
        navigation_Help_ = (TextView) findViewById(R.id.navigation_Help_id);
        navigation_call_admin_ = (TextView) findViewById(R.id.navigation_call_admin_id);
        company_image_id = (ImageView) findViewById(R.id.company_image_id);
        txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        // The font is read from the assets. Typeface.createFromAsset throws if the file is absent,
        // which would happen during onCreate.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        txtCompanyName.setTypeface(typeFace);
    }

    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public void onBackPressed() {
        // Drops any delayed overlay change from the arc menu, so it cannot run after Back. An open
        // drawer is closed first, and only a Back with the drawer shut reaches the exit dialog.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            closingDialog();
        }
    }

    private void closingDialog() {
        try {
            AlertDialog.Builder builder = null;
            // The custom dialog theme is used from Lollipop on; older versions get the default
            // theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setMessage(Utility.actionBarTitle(this, getString(R.string.closeappdialogmes)));
            // Not cancelable, so only Yes, which finishes the activity, or No, which cancels the
            // dialog, dismisses it.
            builder.setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            final AlertDialog alertDialog = builder.create();
            // The buttons are styled in the show listener because getButton returns null until the
            // dialog has been created, and showing it creates it.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
                    Button buttonbackground = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button buttonbackground1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonbackground.setTypeface(font);
                    buttonbackground1.setTypeface(font);

                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Receives clicks only for views that keep this listener after onCreate: firstcontent, the
        // profile name and the e-mail text. Every other view passed to clickListenerSetup gets its
        // own listener later.
        int id = v.getId();

    }

    private void logOutMethod() {
        try {
            AlertDialog.Builder builder = null;
            // Uses the custom theme on every Android version, unlike closingDialog.
            builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            builder.setMessage(Utility.actionBarTitle(this, getString(R.string.logoutdialogmes)));
            builder.setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // Stops the tracking services and blanks the stored user id and password before
                        // deleting app data. Login is then started and this screen finished, so
                        // Back cannot return here.
                        public void onClick(DialogInterface dialog, int id) {
                            goStopService();
                            stopTracking();
                            Utility.setStringPreferences(Navigation.this, "userId", "");
                            Utility.setStringPreferences(Navigation.this, "pass", "");
                            Utility.deleteAppData(Navigation.this);
                            Intent intent = new Intent(Navigation.this, Login.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
                    Button buttonbackground = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button buttonbackground1 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    buttonbackground.setTypeface(font);
                    buttonbackground1.setTypeface(font);

                }
            });
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void clickListenerSetup() {
        navigation_dashboard_id.setOnClickListener(this);
        navigation_prospects_id.setOnClickListener(this);
        navigation_assignment_id.setOnClickListener(this);
        navigation_loghistory_id.setOnClickListener(this);
        navigation_settings_id.setOnClickListener(this);
        navigation_logout_id.setOnClickListener(this);
        navigation_about_id.setOnClickListener(this);
        navigation_profiler_name_id.setOnClickListener(this);
        navigation_mail_id.setOnClickListener(this);
        firstcontent.setOnClickListener(this);
        navigation_uparrow_.setOnClickListener(this);
        navigation_downarrow_.setOnClickListener(this);
        navigation_Help_.setOnClickListener(this);
        navigation_call_admin_.setOnClickListener(this);
    }

    private void customFontSetup() {
        // Two asset fonts are used. The one held in boldfont styles the prospects, assignment, log
        // history, profile name and help rows, and the other styles the remaining rows.
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        Typeface boldfont = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        navigation_dashboard_id.setTypeface(normalFont);
        navigation_prospects_id.setTypeface(boldfont);
        navigation_assignment_id.setTypeface(boldfont);
        navigation_loghistory_id.setTypeface(boldfont);
        navigation_settings_id.setTypeface(normalFont);
        navigation_logout_id.setTypeface(normalFont);
        navigation_about_id.setTypeface(normalFont);
        navigation_profiler_name_id.setTypeface(boldfont);
        navigation_mail_id.setTypeface(normalFont);
        navigation_Help_.setTypeface(boldfont);
        navigation_call_admin_.setTypeface(normalFont);
        navigation_send_location_id.setTypeface(normalFont);
    }

    private void navigationSetup() {
        naviagtion_frame_ = (FrameLayout) findViewById(R.id.naviagtion_frame_id);
        // The drawer fragment is declared in the layout and found by id. setUp links it to the
        // drawer layout and the toolbar, and this activity becomes its listener, whose
        // onDrawerItemSelected is empty.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Static so tab callbacks without an instance can swap fragments through the static context.
     * Positions map to fragments as 1 home, 2 assigned list, 3 routes and 4 more, and any other
     * value commits an empty transaction. A replace happens only when the tagged fragment is
     * missing or not visible. For example, choosing home while home is visible just returns its
     * view pager to page 0.
     */
    public static void replaceFragment(int Pos) {
        FragmentActivity activity = (FragmentActivity) Navigation.context;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (Pos == 1) {
            // A new instance is made before the check and goes unused when the current fragment is
            // kept.
            HomeFragment f1 = new HomeFragment();
            HomeFragment homeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragmentTag");
            if (homeFragment != null && homeFragment.isVisible()) {
                if (homeFragment != null && homeFragment.isVisible()) {
                    if (HomeFragment.viewPager != null) {
                        HomeFragment.viewPager.setCurrentItem(0);
                    }
                }
            } else {
                ft.replace(R.id.naviagtion_frame_id, f1, "HomeFragmentTag");
            }

        } else if (Pos == 2) {
            AssignedProspectsAndCompletedList f1 = new AssignedProspectsAndCompletedList();
            AssignedProspectsAndCompletedList assignFragment = (AssignedProspectsAndCompletedList) activity.getSupportFragmentManager().findFragmentByTag("AssignFragmentTag");
            if (assignFragment == null || !assignFragment.isVisible()) {
                ft.replace(R.id.naviagtion_frame_id, f1, "AssignFragmentTag");
            }

        } else if (Pos == 3) {
            RoutesFragment f1 = new RoutesFragment();
            RoutesFragment routesFragment = (RoutesFragment) activity.getSupportFragmentManager().findFragmentByTag("RoutesFragmentTag");
            if (routesFragment == null || !routesFragment.isVisible()) {
                ft.replace(R.id.naviagtion_frame_id, f1, "RoutesFragmentTag");
            }
        } else if (Pos == 4) {
            MoreFragment m1 = new MoreFragment();
            MoreFragment moreFragment = (MoreFragment) activity.getSupportFragmentManager().findFragmentByTag("MoreFragmentTag");
            if (moreFragment == null || !moreFragment.isVisible()) {
                // Only the more fragment is added to the back stack, under its own tag.
                ft.replace(R.id.naviagtion_frame_id, m1, "MoreFragmentTag").addToBackStack("MoreFragmentTag");
            }
        }

        // Committed even when no replace was queued; an empty transaction changes nothing.
        ft.commit();

    }

    private void goNotificationActivity() {
        // Only closes the drawer.
        drawer.closeDrawers();
    }

    private void goLocationSharingActivity() {
        Intent locationshare = new Intent(Navigation.this, LocationSharing.class);
        startActivityForResult(locationshare, 1);
        drawer.closeDrawers();
    }

    private void goHelpActivity() {
        Intent helpactiviity = new Intent(Navigation.this, Help.class);
        startActivityForResult(helpactiviity, 1);
        drawer.closeDrawers();
    }

    private void goAdmin() {
        // ACTION_DIAL opens the dialer with the stored company number filled in. The user still
        // places the call, so no call permission is needed.
        String uri = "tel:" + Utility.getStringPreferences(this, "company_number");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);

        drawer.closeDrawers();
    }

    private void goDashBoard() {
        // Shows the bottom tabs again, clears Utility.logout and shows home through the same path
        // as tab 0.
        showBottomTab();
        Utility.logout = false;
        replaceFragment(1);
        drawer.closeDrawers();

    }

    private void goCreateProspect() {
        Intent createprospects = new Intent(Navigation.this, CreateProspect.class);
        startActivityForResult(createprospects, 1);
        drawer.closeDrawers();
    }

    private void goAssignCkeckin() {
        // Only closes the drawer.
        drawer.closeDrawers();
    }

    private void downArrowSetUp() {
        // The down and up arrows swap the two header blocks. One arrow is visible at a time, and
        // the hidden arrow is INVISIBLE rather than GONE, so it keeps its space in the layout.
        firstcontent.setVisibility(firstcontent.GONE);
        navigation_secodlinear_.setVisibility(navigation_secodlinear_.VISIBLE);
        navigation_uparrow_.setVisibility(navigation_uparrow_.VISIBLE);
        navigation_downarrow_.setVisibility(navigation_downarrow_.INVISIBLE);
    }

    private void upArrowSetUp() {
        firstcontent.setVisibility(firstcontent.VISIBLE);
        navigation_secodlinear_.setVisibility(navigation_secodlinear_.GONE);
        navigation_uparrow_.setVisibility(navigation_uparrow_.INVISIBLE);
        navigation_downarrow_.setVisibility(navigation_downarrow_.VISIBLE);
    }


    //fill the profile section from the stored preferences
    private void updateProfileUsingShared() {
        // The ids and the token fall back to a single space when absent. sendLocationApi sends the
        // ids as they stand.
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
        nameforNavigation = Utility.getStringPreferences(this, "first_name");
        emailforNavigation = Utility.getStringPreferences(this, "email");
        profileImgforNavigation = Utility.getStringPreferences(this, "profile_pic");


        // trim() is called on the stored name and e-mail, so both preferences must be present when
        // this runs.
        navigation_profiler_name_id.setText(nameforNavigation.trim());
        navigation_mail_id.setText(emailforNavigation.trim());
        setProfile();
        // With attendance marked, the picture opens profile editing with code 4, and setProfile
        // then reloads the picture. Otherwise AttendanceActivity opens with code 2, and a
        // RESULT_OK with attendance then marked shows the assigned list.
        profile_image_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getBooleanPreferences(context, "global_value")) {
                    Intent intent = new Intent(Navigation.this, EditProfileActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    Intent intent = new Intent(Navigation.context, AttendanceActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2);
                }
            }
        });

        // The same two fields are reused for the company logo and company name, after the user's
        // name has been shown and the user's picture loaded.
        profileImgforNavigation = Utility.getStringPreferences(this, "logo");
        nameforNavigation = Utility.getStringPreferences(this, "company_name");
        txtCompanyName.setText(nameforNavigation);
        // Glide shows default_tenant while loading and when loading fails.
        Glide.with(this).load(profileImgforNavigation)
                .apply(new RequestOptions().centerInside().placeholder(R.drawable.default_tenant).error(R.drawable.default_tenant))

                .into(company_image_id);
    }

    public void setProfile() {
        // Called at start-up and again when profile editing returns with code 4. It reads
        // "profile_pic" again each time, so a changed picture is picked up.
        profileImgforNavigation = Utility.getStringPreferences(this, "profile_pic");
        Glide.with(this).load(profileImgforNavigation)
                .apply(new RequestOptions().centerInside().placeholder(R.drawable.users).error(R.drawable.users))
                .into(profile_image_);
    }

    /**
     * Stops ServiceClass; the logout also stops BackgroundDetectedActivitiesService (stopTracking).
     */
    private void goStopService() {
        Intent locationservice = new Intent(Navigation.this, ServiceClass.class);
        stopService(locationservice);
    }


    private void sendLocationApi() {
        // Shows the progress animation first. The success path, through checkInResponse, and the
        // error path both hide it again.
        progressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The coordinates come from the fields filled by the getLocation call that runs before
        // each call of this method. The doubles become strings through concatenation, so 12.5
        // becomes "12.5".
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("lat", latitude + "");
        params.put("lng", longitude + "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "add-current-location",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        Log.d("header_res", String.valueOf(response));
                        checkInResponse(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                Log.d("header_res", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the progress animation; no message is shown.
                mProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", getPreferenceToken);
                return params;
            }
        };
        // Same single-retry rule as backGroundApiForStart.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Called from sendLocationApi's listener on the main thread, so it may show a Toast and hide
     * mProgressBar directly. Throwable is caught, so a malformed body still hides the progress
     * animation.
     */
    void checkInResponse(JSONObject response) {
        try {
            JSONObject jsonObject = response;
            apiResponseresult = jsonObject.getString("result");
            // result is compared with the string "true". Any other value counts as failure, and a
            // missing key throws and is caught below. A failure whose message is "Invalid Token",
            // in any letter case, logs the user out.
            if (apiResponseresult.equals("true")) {
                Toast.makeText(this, R.string.locationsend, Toast.LENGTH_LONG).show();
            } else {
                if (response.has("message")) {
                    if (response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                        Utility.logOut(this);
                    }
                }
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Throwable tx) {
            tx.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }
    void checkInResponseRoles(JSONObject response) {
        try {
            // Gson maps the whole response onto GetRoleModel. The static rolesList is replaced
            // only when result equals "true", ignoring case. A parse error or a missing result
            // leaves the earlier list in place.
            GetRoleModel getRoleModel = new Gson().fromJson(response.toString(), GetRoleModel.class);

            if (getRoleModel.getResult().equalsIgnoreCase("true")) {
                rolesList = getRoleModel.getData();
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    private void progressDialog() {
        // The view is looked up on each call, and Glide loads the animated drawable into it.
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    /**
     * Reads the current location into the location fields
     *
     * @return whether the location could be obtained
     */

    private boolean getLocation() {
        // A new MyLocation is built on each call. On success all seven location fields are
        // overwritten, and on failure they keep their previous values while the settings alert is
        // shown. The return value is read from the same MyLocation a second time.
        myLocation = new MyLocation(this);
        if (myLocation.canGetLocation()) {
            longitude = myLocation.getLongitude();
            latitude = myLocation.getLatitude();
            accracy = myLocation.getAccracy();
            speed = myLocation.getSpeed();
            altitude = myLocation.getAltitude();
            provider = myLocation.getProvider();
            bearing = myLocation.getBearing();
        } else {
            Utility.showSettingsAlert(this);
        }

        return myLocation.canGetLocation();
    }

    public static void onTabClick(int position) {
        // Static entry point for tab taps; it passes the position on unchanged.
        changeFragmentOnTab(position);
    }

    /**
     * Outside demo mode, the assigned, routes and more tabs only open when the "global_value"
     * preference is set. Otherwise AttendanceActivity opens with request code 2, 3 or 6, and
     * onActivityResult finishes the switch.
     */
    private static void changeFragmentOnTab(int tabPagePosition) {

        Bundle params = new Bundle();
        // Runs the receiver's common network code on each tap, before any fragment is chosen.
        NetworkChangeReceiver.callCommonCode(context);
        attendanceValue = Utility.getBooleanPreferences(context, "global_value");
        // For example, a tap on tab 3 by a non-demo user without attendance marked opens
        // AttendanceActivity with code 3. If that returns RESULT_OK with "global_value" now true,
        // onActivityResult calls replaceFragment(3) and the routes fragment appears.
        switch (tabPagePosition) {
            case 0:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "0");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "dashboard");
                Utility.logout = false;
                replaceFragment(1);
                break;

            case 1:
                // Demo users skip the attendance check, and their analytics bundle stays empty.
                if (Utility.getBooleanPreferences(context, "DemoUser")) {
                    replaceFragment(2);
                } else {
                    if (attendanceValue) {
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "dashboard");
                        Utility.logout = false;
                        replaceFragment(2);
                    } else {
                        Intent intent = new Intent(context, AttendanceActivity.class);
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                }

                break;
            case 3:
                if (Utility.getBooleanPreferences(context, "DemoUser")) {
                    replaceFragment(3);
                } else {
                    if (attendanceValue) {
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "dashboard");
                        Utility.logout = false;
                        replaceFragment(3);
                    } else {
                        Intent intent = new Intent(context, AttendanceActivity.class);
                        ((Activity) context).startActivityForResult(intent, 3);
                    }
                }

                break;
            case 4:
                if (Utility.getBooleanPreferences(context, "DemoUser")) {
                    replaceFragment(4);
                } else {
                    if (attendanceValue) {
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "3");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "dashboard");
                        replaceFragment(4);
                    } else {
                        Intent intent = new Intent(context, AttendanceActivity.class);
                        ((Activity) context).startActivityForResult(intent, 6);
                    }
                }
                break;

        }
        // Logged for each position, including position 2, demo taps and taps sent to attendance,
        // whose bundles hold no parameters.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    /**
     * Only RESULT_OK is handled. With attendance off, every request code falls back to the home
     * fragment. With it on, codes 1 to 3 and 6 (more) open the matching fragment, code 4 reloads the
     * profile picture, and any other code, such as 5 from the logout path, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            attendanceValue = Utility.getBooleanPreferences(context, "global_value");
            if (attendanceValue) {
                // For example, tab 4, when held back by attendance, returns with code 6, which
                // maps to fragment 4 (more) rather than 6.
                switch (requestCode) {
                    case 1:
                        replaceFragment(1);
                        break;
                    case 2:
                        replaceFragment(2);
                        break;
                    case 3:
                        replaceFragment(3);
                        break;
                    case 4:
                        setProfile();
                        break;
                    case 6:
                        replaceFragment(4);
                        break;
                    default:
                        break;
                }
            } else {
                replaceFragment(1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes each key to the default handling unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {

    }
    /**
     * Asks the get-role endpoint for the roles of companyid and passes the response to
     * checkInResponseRoles. Volley runs the request on its own threads and delivers the callbacks
     * on the main thread, so starting it from ProgressTask's background thread only queues it.
     */
    private void getRolesDynamicLabels() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("company_id", companyid);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-role",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {

                        Log.d("header_res", String.valueOf(response));
                        checkInResponseRoles(response);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                Log.d("header_res", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("header_res", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Authorization", getPreferenceToken);
                return params;
            }
        };
        // Same single-retry rule as backGroundApiForStart.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Wraps the roles request in an AsyncTask. The pre- and post-execute hooks do nothing, and the
     * task ends once the request is queued, before any response arrives.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            getRolesDynamicLabels();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

}
