/*
 * Shows a map centred on the device's current position and hands that position to other apps as a
 * map link. onCreate attaches the map asynchronously, reads the location synchronously through
 * MyLocation, and, if a location was read, opens the system share chooser and closes the activity.
 * onMapReady later uses the same latitude and longitude fields to place the camera and a marker.
 * dynamicLayout builds one icon-and-label tile per package into shareLinkLinear, and tapping a
 * tile sends the link to that package through invokeApplication.
 */
package com.valvovia.mappackage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovia.CheckNet;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.navigationpackage.FragmentDrawer;
import com.valvovia.utilitypackage.Utility;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class ShareLink extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, FragmentDrawer.FragmentDrawerListener {


    private GoogleMap mMap;
    private double longitude;
    private double latitude;
    /**
     * Set to true only when getLocation reads a position; onCreate checks it to decide whether to
     * open the share chooser.
     */
    private boolean locationFound;

    private MyLocation myLocation;
    private Geocoder geoCoder;

    private PackageManager mPm;

    private CharSequence appName;
    private Drawable appIcon;
    /**
     * ai, appName and appIcon are overwritten by each dynamicLayout call for the package being
     * laid out.
     */
    private ApplicationInfo ai = null;

    private ImageView map_cancel_;
    private Typeface typeface;
    private LinearLayout shareWhatsUpLayoutt;
    private LinearLayout shareInstagramLayout;
    private LinearLayout shareFacebookLayout;
    private TextView share_Whatsapp_;
    private TextView share_Instagram_;
    private TextView share_Facebook_;
    private TextView share_createarea_;
    private LinearLayout map_first_linear_;
    private LinearLayout shareLinkLinear;

    /**
     * Holds the application context, and onCreate takes the package manager from it.
     */
    static Context context;

    /* NAVIGATION */
    private Navigation mNavigationDrawerFragment;
    private FragmentDrawer drawerFragment;
    private DrawerLayout drawer;
    /* END */

    /**********************************
     * SET LAYOUT IN ACTIVITY , ONLOAD
     ************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link);
        // mPm must be set here because dynamicLayout reads app labels and icons through it.
        context = getApplicationContext();
        mPm = context.getPackageManager();


        setToolBar();
        // The map callback runs later on the main thread, after getLocation below has set latitude
        // and longitude, so onMapReady sees the values read here.
        mapFragmentSetUp();
        getLocation();
        init();
        customFontSetup();
        clickListenerSetUp();
        // When a location is found, shareDialog finishes the activity, so the map screen is shown
        // only when no location was read.
        if (locationFound) {
            shareDialog();
        }
    }


    /************************************
     *  ACTIONBAR ITEM CLICK LISTENER   *
     ***********************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // The up arrow enabled in setToolBar arrives as android.R.id.home and closes the
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /*****************************
     * MAP READY CALLBACK METHOD *
     *****************************/
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // With neither fine nor coarse location permission granted, the method returns before
        // styling the map or placing the marker.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }


        /*************************
         * MAP STYLE CUSTOMIZED *
         ************************/

        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this,R.raw.style_json);
        mMap.setMapStyle(mapStyleOptions);

        mMap.setMyLocationEnabled(true);
        // If getLocation found nothing, both fields still hold their default of 0.0, so the camera
        // and marker go to 0,0.
        LatLng myLoactions = new LatLng(latitude, longitude);

        // Zoom level 14 shows a neighbourhood-sized area around the position.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(myLoactions, 14);
        mMap.animateCamera(update);

        mMap.addMarker(new MarkerOptions().position(myLoactions).title("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));


    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {


            // The create-area view id is matched here but has no action yet.
            case R.id.share_createarea_:

                break;


        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super.onBackPressed() makes sure the activity closes.
        finish();
    }


    /*****************************
     *  ACTION BAR CUSTOMIZATION *
     *****************************/
    private void setToolBar() {

        // INFLATE TOOLBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); // SETTING TOOLBAR AS ACTION BAR


        // BACK BUTTON PRESENT ON ACTIONBAR
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // BUILD ICON VISIBLE ? TRUE
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // ACTION BAR TITLE
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutShare)));

        // Replaces the toolbar's background with the app's action bar drawable.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));


    }

    private void init() {

        // dynamicLayout appends its tiles to this layout, so init must run before any tile is
        // built.
        shareLinkLinear = findViewById(R.id.linearlayt);

    }

    private void clickListenerSetUp() {




    }

    private void customFontSetup() {

        // The loaded typeface is applied to each tile label in dynamicLayout.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
    }

    public void onDrawerItemSelected(View view, int position) {


    }


    /*****************************
     *  MAP FRAGMENT ASSIGN MEHTOD
     *****************************/
    private void mapFragmentSetUp() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.sharemapId);
        supportMapFragment.getMapAsync(this);
    }

    private void goBackActivity() {

        // Routes through onBackPressed so leaving the screen takes the same path as the back key.
        onBackPressed();

    }

    private void getLocation() {

        // CHECK FOR INTERNET CONNECTION
        if (CheckNet.IsInternet(this)) {

            // CREATE INSTANCE OF GPS TRACKER CLASS
             myLocation = new MyLocation(this);

            /********************
             * IF IS TRUE
             * THAN GPS TURN ON
             *******************/
            if (myLocation.canGetLocation()) {

                longitude = myLocation.getLongitude();

                latitude = myLocation.getLatitude();

                locationFound = true;

            } else {

                // Location cannot be read, so the user is shown a prompt to turn on location
                // settings.
                Utility.showSettingsAlert(ShareLink.this);
            }

        } else {
            Utility.showAlert(R.string.error, getResources().getString(R.string.checknetworkconnectivity), this);
        }

    }


    public void shareDialog() {


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The link is built by joining the two doubles, e.g. latitude 12.5 and longitude 77.25
        // give "...saddr=12.5,77.25".
        intent.putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/maps?saddr=" + latitude + "," + longitude);
        intent.setType("text/plain");
        // The chooser has an empty title and lists every app that accepts plain text.
        startActivity(Intent.createChooser(intent, ""));
        // Closing right after starting the chooser means the user returns to the previous screen,
        // not to this map.
        finish();

    }

    private void invokeApplication(String packageName, ResolveInfo resolveInfo) {


        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude);

        // The map link is passed as the intent's data URI, and setPackage limits delivery to the
        // one chosen app.
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.setPackage(packageName);

        startActivity(intent);


    }


    /**
     * i indexes both mpackages and resInfosNew, so the two lists must line up and hold at least i
     * + 1 entries.
     */
    private void dynamicLayout(final int i, List<String> mpackages, List<ResolveInfo> resInfosNew) {


        final String packageName = mpackages.get(i);


        try {
            // If the package is not installed, the exception is logged and the shared app fields
            // keep the values left by the previous call.
            ai = mPm.getApplicationInfo(String.valueOf(packageName), 0);
            appName = mPm.getApplicationLabel(ai);
            appIcon = mPm.getApplicationIcon(String.valueOf(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        RelativeLayout mainRelative = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainRelative.setLayoutParams(mainLayoutParam);
        mainRelative.setPadding(2, 2, 2, 2);


        RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(imageViewParam);
        imageView.setPadding(5, 5, 5, 5);
        imageView.setImageDrawable(appIcon);
        // Ids start at 1 rather than 0 because RelativeLayout treats an anchor id of 0 as no rule,
        // which would drop the BELOW rule on the label.
        imageView.setId(i + 1);
        mainRelative.addView(imageView);


        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.addRule(RelativeLayout.BELOW, imageView.getId());
        textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);


        TextView textView = new TextView(this);
        textView.setLayoutParams(textViewParam);
        textView.setSingleLine(false);
        textView.setPadding(4, 4, 4, 4);
        textView.setGravity(4);


        // The system's "Bluetooth Share" label is shortened to "Bluetooth"; every other app keeps
        // its own label.
        if (appName.equals("Bluetooth Share")) {
            textView.setText("Bluetooth");
            textView.setTypeface(typeface);
            textView.setTextColor(getResources().getColor(R.color.textColor));
            mainRelative.addView(textView);

        } else {
            textView.setText(appName);
            textView.setTypeface(typeface);
            textView.setTextColor(getResources().getColor(R.color.textColor));
            mainRelative.addView(textView);
        }

        // Each call appends one more tile, so calling it for indexes 0..n-1 lays out n tiles in
        // order.
        shareLinkLinear.addView(mainRelative);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click reads mpackages and resInfosNew when the tile is tapped, so the lists'
                // contents at that moment decide the target app.
                invokeApplication(mpackages.get(i),
                        resInfosNew.get(i));
            }
        });


    }

}
