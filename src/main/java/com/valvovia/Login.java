/*
 * Runs the sign-in screen. onCreate hides the status bar, binds the views and refills them from
 * the saved-login preferences. Tapping login or the demo link checks the network, the GPS provider
 * and location permission before loginApi posts the credentials through Retrofit. The activity is
 * its own callback: onResponse copies the first user record of a successful reply into
 * preferences, starts ServiceClass and opens Navigation. A settings icon, shown for one fixed user
 * entry, lets the user point ConstantApi at another server. When a permission request is needed,
 * onRequestPermissionsResult resumes the login from the fields.
 */
package com.valvovia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valvovia.dashboardpackage.Navigation;
import com.valvovia.dto.SignBodyResponse;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.retrofit.ApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as the click listener for the login button and demo link and as the raw retrofit2
 * Callback, which is why onResponse casts the body itself.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, Callback {

    private EditText login_user_, login_pass_;
    private TextView login_loginbtn_;
    /**
     * userId and password hold the current attempt; setRemember, getDataFromEdit and demoUserLogin
     * each overwrite them before use.
     */
    private String userId, password, apiResponseMsg, toastMsg;
    private RequestQueue requestQueue;
    public Context mContext;
    private ProgressDialog loginProgressDialog;
    private CheckBox saveLoginCheckBox;
    private Boolean saveLogin;
    /**
     * Starts as a single space and is replaced by the server token in onResponse before that is
     * stored under the token preference; loginApi uses its own local token.
     */
    private String token = " ";
    private boolean gpsFlag = false;
    private TextView clickdemo, txtdemo;
    /**
     * mProgressBar is looked up only in progressDialog, so it is null until the first loginApi
     * call.
     */
    private ImageView mProgressBar, setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the first layout is already full screen:
        // through a window flag below Jelly Bean, otherwise through the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Runs each time this screen is created, before getRemember reads the saved-login
        // preferences at the end of onCreate.
        Utility.deleteAppData(this);
        // The push token that loginApi sends as device_id (pref token_id) comes from this service.
        startService(new Intent(this, MyFirebaseInstanceIDService.class));
        getWindow().setBackgroundDrawableResource(R.drawable.updateloginbackground);
        requestQueue = Volley.newRequestQueue(this);
        mContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come first: it binds the views that clickListenerSetUp, customFontSetup and
        // getRemember dereference.
        login_init();
        clickListenerSetUp();
        customFontSetup();
        getRemember();
    }

    /**
     * Looks up each widget by id; the settings icon gets its own anonymous listener instead of
     * going through onClick.
     */
    private void login_init() {
        login_user_ = (EditText) findViewById(R.id.login_user_id);
        login_pass_ = (EditText) findViewById(R.id.login_pass_id);
        login_loginbtn_ = (TextView) findViewById(R.id.login_loginbtn_id);
        setting = (ImageView) findViewById(R.id.setting);
        saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
        clickdemo = (TextView) findViewById(R.id.clickdemo);
        txtdemo=(TextView)findViewById(R.id.txtdemo);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }


    /**
     * Builds a non-cancellable dialog prefilled with the stored strIp. Done accepts any non-blank
     * trimmed text, hands it to ConstantApi.setServer, stores it under strIp and hides the icon.
     * Any exception during setup is only printed, and no dialog appears.
     */
    public void showDialog() {
        try {
            LayoutInflater li = LayoutInflater.from(mContext);
            View promptsView = li.inflate(R.layout.dialog_login_layout, null);
            final TextView txtDone = (TextView) promptsView.findViewById(R.id.txtdone);
            final EditText edittext = (EditText) promptsView.findViewById(R.id.edittext);
            Typeface shrillFont = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
            txtDone.setTypeface(shrillFont);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Neither back nor a tap outside closes it, so Done with non-empty text is the only
            // way out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

            String ip_address = Utility.getStringPreferences(this, "strIp");
            edittext.setText(ip_address);

            txtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edittext.setError(null);
                    // Trimmed first, so an entry of only spaces counts as empty; no format check
                    // follows.
                    String value = edittext.getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        ConstantApi.setServer(value);
                        Utility.setStringPreferences(Login.this, "strIp", value);
                        setting.setVisibility(View.GONE);
                        alertDialog.dismiss();
                    } else {
                        edittext.setError("Please provide valid ip address");
                        edittext.setFocusable(true);
                    }
                }
            });

            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports only the first gap: with both fields empty only usernameempty is shown. Nothing is
     * trimmed here, so a field of spaces passes.
     */
    private void getDataFromEdit() {
        userId = login_user_.getText().toString();
        password = login_pass_.getText().toString();
        if (userId.isEmpty()) {
            Toast.makeText(this, getString(R.string.usernameempty), Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, getString(R.string.usernamepassword), Toast.LENGTH_SHORT).show();
        } else {
            loginApi(userId, password);
        }
    }

    /**
     * Uses the same gate as the login button: internet, then GPS, then permission. It logs in with
     * the fixed demo values only when runTimePermission did not have to ask. After a prompt,
     * getDataFromEdit reads the same values, because onClick put them into the fields.
     */
    public void demoUserLogin(){
        if (CheckNet.IsInternet(this)) {
            if (gpsEnlebled()) {
                if (!runTimePermission()) {
                    userId = "demo.user@example.com";
                    password = "DEMO_PASSWORD";
                    loginApi(userId, password);
                }
            } else {
                Utility.showSettingsAlert(Login.this);
            }
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_loginbtn_id:
                // Blanked on every login tap; goServiceForBackGroundTracking sets it to login only
                // after a successful reply.
                Utility.setStringPreferences(Login.this, "loginBacktracking", "");
                // This user entry unlocks the server address setting
                if (login_user_.getText().toString().equalsIgnoreCase("12345678")) {
                    setting.setVisibility(View.VISIBLE);
                } else {
                    setting.setVisibility(View.GONE);
                }
                // Runs before the network, GPS and permission checks, so the checkbox choice is
                // stored even when the attempt stops at one of them.
                setRemember();
                if (CheckNet.IsInternet(this)) {
                    if (gpsEnlebled()) {
                        // True means a request was just raised; the login then waits for
                        // onRequestPermissionsResult instead of running now.
                        if (!runTimePermission()) {
                            getDataFromEdit();
                        }
                    } else {
                        Utility.showSettingsAlert(Login.this);
                    }
                } else {
                    Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
                }
                break;

            case R.id.clickdemo:
                // This path skips setRemember, so the demo values are never saved as the
                // remembered login.
                login_user_.setText("demo.user@example.com");
                login_pass_.setText("DEMO_PASSWORD");
                demoUserLogin();
                break;
        }
    }

    /**
     * With the box ticked, stores saveLogin true with both values. Unticked, stores false and
     * blanks both, so an earlier saved pair is dropped on the next login tap.
     */
    public void setRemember() {
        userId = login_user_.getText().toString();
        password = login_pass_.getText().toString();
        if (saveLoginCheckBox.isChecked()) {
            Utility.setBooleanPreferences(this, "saveLogin", true);
            Utility.setStringPreferences(this, "username", userId);
            Utility.setStringPreferences(this, "password", password);
        } else {
            Utility.setBooleanPreferences(this, "saveLogin", false);
            Utility.setStringPreferences(this, "username", "");
            Utility.setStringPreferences(this, "password", "");
        }
    }

    /**
     * Refills the fields and ticks the box only when saveLogin is true, with the cursor at the end
     * of the user name.
     */
    public void getRemember() {
        saveLogin = Utility.getBooleanPreferences(this, "saveLogin");
        if (saveLogin == true) {
            login_user_.setText(Utility.getStringPreferences(this, "username"));
            login_pass_.setText(Utility.getStringPreferences(this, "password"));
            login_user_.setSelection(login_user_.getText().length());
            saveLoginCheckBox.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void clickListenerSetUp() {
        login_loginbtn_.setOnClickListener(this);
        clickdemo.setOnClickListener(this);
    }

    private void customFontSetup() {
        Typeface customFont1 = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        Typeface customFont2 = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        login_loginbtn_.setTypeface(customFont1);
        saveLoginCheckBox.setTypeface(customFont1);
        clickdemo.setTypeface(customFont1);
        txtdemo.setTypeface(customFont1);
        login_user_.setTypeface(customFont2);
        login_pass_.setTypeface(customFont2);
    }


    /**
     * finish removes Login from the back stack, so back from Navigation does not return here.
     */
    private void goHomeActivity() {
        startActivity(new Intent(this, Navigation.class));
        finish();
    }

    /**
     * Starts the loading animation, builds the form and enqueues the call; the reply comes back to
     * onResponse or onFailure. The local token shadows the field of the same name.
     */
    private void loginApi(String email, String pwd) {
        progressDialog();
        String token = Utility.getStringPreferences(this, "token_id");
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fall back to the device id when no push token is stored yet
        if (TextUtils.isEmpty(token))
            token = deviceId;
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the email is trimmed; the password goes out exactly as typed.
        params.put("email", email.trim());
        params.put("pwd", pwd);
        // token is sent as a fixed literal; the device identifier travels under device_id.
        params.put("token", "12345");
        params.put("device_id", token);

        ApiInterface apiInterface = RetrofitApiInterface.callApiInterfaceAssignlist();
        Call<SignBodyResponse> call = apiInterface.getResponse(params);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Log.d("onSuccess", "onSuccess" + response);
            if (response.isSuccessful()) {
                SignBodyResponse signBodyResponse = (SignBodyResponse) response.body();
                if (signBodyResponse.isResult()) {
                    Utility.setBooleanPreferences(Login.this, "global_value", false);
                    Toast.makeText(this, getResources().getString(R.string.loggedinsuccessfully), Toast.LENGTH_LONG).show();
                    Utility.setBooleanPreferences(this, "tourvisited", true);
                    token = signBodyResponse.getToken();
                    // startActivity and finish only queue the switch, so the preference writes
                    // below still run within this callback before Navigation is created.
                    goHomeActivity();
                    List<SignBodyResponse.Data> list = signBodyResponse.getData();
                    Utility.setStringPreferences(Login.this, "id", ((SignBodyResponse.Data) list.get(0)).getId());
                    Utility.setStringPreferences(Login.this, "company_id", ((SignBodyResponse.Data) list.get(0)).getCompany_id());
                    Utility.setStringPreferences(Login.this, "first_name", ((SignBodyResponse.Data) list.get(0)).getFirst_name());
                    Utility.setStringPreferences(Login.this, "last_name", ((SignBodyResponse.Data) list.get(0)).getLast_name());
                    Utility.setStringPreferences(Login.this, "email", ((SignBodyResponse.Data) list.get(0)).getEmail());
                    Utility.setStringPreferences(Login.this, "profile_pic", ((SignBodyResponse.Data) list.get(0)).getProfile_pic());
                    Utility.setStringPreferences(Login.this, "mobile_no", ((SignBodyResponse.Data) list.get(0)).getMobile_no());
                    Utility.setStringPreferences(Login.this, "gender", ((SignBodyResponse.Data) list.get(0)).getGender());
                    Utility.setStringPreferences(Login.this, "token", token);
                    Utility.setStringPreferences(Login.this, "attendanceid", "start");
                    Utility.setStringPreferences(Login.this, "userId", ((SignBodyResponse.Data) list.get(0)).getEmail());
                    Utility.setStringPreferences(Login.this, "pass", ((SignBodyResponse.Data) list.get(0)).getPassword());
                    Utility.setStringPreferences(Login.this, "mobile_image_url", ((SignBodyResponse.Data) list.get(0)).getMobile_image_url());
                    Utility.setStringPreferences(Login.this, "create_prospect", ((SignBodyResponse.Data) list.get(0)).getCreate_prospect());
                    Utility.setStringPreferences(Login.this, "company_number", ((SignBodyResponse.Data) list.get(0)).getCompany_number());
                    Utility.setStringPreferences(Login.this, "geo_reduis", ((SignBodyResponse.Data) list.get(0)).getGeo_reduis());
                    Utility.setStringPreferences(Login.this, "logo", ((SignBodyResponse.Data) list.get(0)).getLogo());
                    Utility.setStringPreferences(Login.this, "company_name", ((SignBodyResponse.Data) list.get(0)).getCompany_name());
                    Utility.setStringPreferences(Login.this, "meeting_icon_url", ((SignBodyResponse.Data) list.get(0)).getMeeting_icon_url());
                    Utility.setStringPreferences(this, "allow_voter_module", ((SignBodyResponse.Data) list.get(0)).getAllow_voter_module());
                    Utility.setStringPreferences(this, "version", ((SignBodyResponse.Data) list.get(0)).getVersion());
                    // is_demo decides, but the fixed demo email forces 1. That email with an empty
                    // is_demo still stores DemoUser true. Any other account with an empty is_demo
                    // leaves DemoUser as it was.
                    String demoUser=((SignBodyResponse.Data) list.get(0)).getIs_demo();
                    if(((SignBodyResponse.Data) list.get(0)).getEmail().equalsIgnoreCase("demo.user@example.com")){
                        demoUser="1";
                    }
                    if(!TextUtils.isEmpty(demoUser)){
                        Utility.setBooleanPreferences(this,"DemoUser",demoUser.equalsIgnoreCase("1"));
                    }
                    goServiceForBackGroundTracking();
                } else {
                    Toast.makeText(this, getString(R.string.validcredentials), Toast.LENGTH_LONG).show();
                }
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Login failed: " + response.code(), Toast.LENGTH_LONG).show();
                Log.d("onFailure", "statusCode" + response.errorBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        Log.d("Login", "onFailure:error loading from API" + e.getMessage());
    }

    private void progressDialog() {
        // No ProgressDialog is involved: Glide loads the scoutgif drawable into the main_progress
        // image.
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this)
                .load(R.drawable.scoutgif)
                .into(mProgressBar);
    }


    //    AppCompatActivity Run Time Permission
    private boolean runTimePermission() {
        // Returns true only on API 23 and later when neither fine nor coarse location is granted,
        // after requesting both with code 100. Holding either permission, or running on an older
        // API, returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void goServiceForBackGroundTracking() {
        // Sets loginBacktracking to login, the counterpart of the blank written on each login tap,
        // then starts ServiceClass.
        Utility.setStringPreferences(Login.this, "loginBacktracking", "login");
        startService(new Intent(Login.this, ServiceClass.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes only if the first result, fine location, was granted; a coarse-only grant or a
        // denial leaves the screen idle.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDataFromEdit();
            }
        } else {
            // Any other code re-checks and asks again with code 100 if both permissions are still
            // missing.
            runTimePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks only the GPS provider, so with network location on but GPS off the callers show
     * Utility.showSettingsAlert.
     */
    private boolean gpsEnlebled() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsFlag = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsFlag;
    }
}
