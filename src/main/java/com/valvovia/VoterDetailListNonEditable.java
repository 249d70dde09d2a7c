/*
 * Shows one voter's details read-only and lets the user mark the voter verified or not verified,
 * open the notes or correction screens, and record an interest choice after verifying. The voter
 * arrives as a serialized VoterListModel under "VoterData". With a network connection the status
 * goes to the server through Retrofit, and the local VoterDatabase is updated only on success.
 * Without a connection the record is written to both SyncAddUpdateVoterDatabase and VoterDatabase.
 * Each exit path sets result code 2 with the current model and a "flag" boolean. Picked images are
 * rotated, scaled, encoded as Base64 PNG and posted to the same update endpoint used for status
 * changes.
 */
package com.valvovia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.sqlitepackage.VoterInterestDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The four action rows route their taps to onClick through this class. The two status rows lose
 * that listener once the model's verify_status is "1" or "2".
 */
public class VoterDetailListNonEditable extends AppCompatActivity implements View.OnClickListener {
    private TextView edName, edRelativeName, edVoterIdNumber, edBoothName, edBoothNumber, edAge, edSex, edAddress, edCaste, tvCorrection, tvAddNotes, tvVerified, tvNotVerified;
    LinearLayout llVerified, llNotVerified, llCorrection, llAddNotes;
    MenuItem search;
    private ImageView ivVerified, ivNotVerified, ivCorrection, mProgressBar;
    /**
     * The voter currently shown. It is replaced when a child screen returns a new one, and it is
     * the object put into every result intent.
     */
    VoterListModel voterListModel;
    private String getPreferenceToken;
    private String getPreferenceUserId;
    private String getPreferenceProspectId;
    /**
     * Stays "" until sendVideo sets it, and is sent as video_name with image uploads too.
     */
    private String mFileName = "";
    private String preferenceCompanyId;
    public Context mContext;
    private TextView edRelativeRelation;
    private TextView edHouse;
    /**
     * Static, so the last picked or written image URI is shared by every instance of this
     * activity.
     */
    static Uri picUri;
    Bitmap myBitmap;
    /**
     * When 2, a result with a request code other than 2 is handled as a video; any other value
     * treats it as an image.
     */
    public int mediaType;
    /**
     * Becomes true once a status is saved in this screen, or is copied from a child's result. It
     * is returned as the "flag" extra.
     */
    boolean flag;
    /**
     * Both start at 0.0 and change only when MyLocation reports it can get a location, so requests
     * and offline rows may carry "0.0".
     */
    private Double latitude = 0.0, longitude = 0.0;
    /**
     * Created during construction on the main thread, so its messages run there. Only arg1 0 hides
     * the progress image; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is applied to the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_non_editatble_detail);
        mContext = this;
        // Loaded first because onClick and every network call read the company id, user id and
        // token filled here.
        getPreferenceData();
        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(VoterDetailListNonEditable.this, "User Detail"));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // Must run before setValues and setStateCorrection, which write into the views it looks
        // up.
        bindView();
        // Puts the animated scoutgif drawable into the progress ImageView. Uploads and the handler
        // later toggle its visibility.
        Glide.with(mContext).load(R.drawable.scoutgif).into(mProgressBar); //to load image into imageview


        // The starting intent must carry VoterData, because setValues and the status check below
        // read it with no null check.
        voterListModel = (VoterListModel) getIntent().getSerializableExtra("VoterData");
        setValues(voterListModel);
        setStateCorrection();

        // A status of "1" or "2" means the voter was already marked, so both buttons lose their
        // listener and show the disabled icons. Any other value, including empty, keeps them
        // active.
        if (!TextUtils.isEmpty(voterListModel.getVerify_status()) && (voterListModel.getVerify_status().equalsIgnoreCase("1") || voterListModel.getVerify_status().equalsIgnoreCase("2"))) {
            llVerified.setOnClickListener(null);
            llNotVerified.setOnClickListener(null);
            ivVerified.setImageResource(R.drawable.ver_d);
            ivNotVerified.setImageResource(R.drawable.not_ver_d);

        }
    }

    private void setValues(VoterListModel voterListModel) {
        // Each label is a fixed Hindi prefix followed by the model value, or just the prefix when
        // the value is null or empty. For example, an age of "34" gives "आयु : 34".
        edName.setText("नाम : " + (!TextUtils.isEmpty(voterListModel.getName_en()) ? voterListModel.getName_en() : ""));
        edRelativeName.setText("रिश्तेदार : " + (!TextUtils.isEmpty(voterListModel.getR_name_en()) ? voterListModel.getR_name_en() : ""));
        edVoterIdNumber.setText("मतदाता आईडी संख्या : " + (!TextUtils.isEmpty(voterListModel.getId_card_number()) ? voterListModel.getId_card_number() : ""));
        edBoothName.setText("कक्ष नाम : " + (!TextUtils.isEmpty(voterListModel.getBooth_name()) ? voterListModel.getBooth_name() : ""));
        edBoothNumber.setText("कक्ष क्रमांक : " + (!TextUtils.isEmpty(voterListModel.getBooth_number()) ? voterListModel.getBooth_number() : ""));
        edAge.setText("आयु : " + (!TextUtils.isEmpty(voterListModel.getAge()) ? voterListModel.getAge() : ""));
        edSex.setText("लिंग : " + (!TextUtils.isEmpty(voterListModel.getGender()) ? voterListModel.getGender() : ""));
        edAddress.setText("पता : " + (!TextUtils.isEmpty(voterListModel.getAddress()) ? voterListModel.getAddress() : ""));
        edCaste.setText("जाति : " + (!TextUtils.isEmpty(voterListModel.getCaste()) ? voterListModel.getCaste() : ""));
        edRelativeRelation.setText("रिश्तेदार संबंध : " + (!TextUtils.isEmpty(voterListModel.getR_type()) ? voterListModel.getR_type() : ""));
        edHouse.setText("घर क्रमांक : " + (!TextUtils.isEmpty(voterListModel.getHouse_no()) ? voterListModel.getHouse_no() : ""));
    }

    public void bindView() {
        Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
        // This one typeface from assets is applied to every label and action caption below.
        Typeface typefaceItems = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");


        edName = (TextView) findViewById(R.id.edName);
        edName.setTypeface(typefaceItems);

        edRelativeName = (TextView) findViewById(R.id.edRelativeName);
        edRelativeName.setTypeface(typefaceItems);

        edVoterIdNumber = (TextView) findViewById(R.id.edVoterIdNumber);
        edVoterIdNumber.setTypeface(typefaceItems);

        edBoothName = (TextView) findViewById(R.id.edBoothName);
        edBoothName.setTypeface(typefaceItems);

        edBoothNumber = (TextView) findViewById(R.id.edBoothNumber);
        edBoothNumber.setTypeface(typefaceItems);

        edAge = (TextView) findViewById(R.id.edAge);
        edAge.setTypeface(typefaceItems);

        edSex = (TextView) findViewById(R.id.edSex);
        edSex.setTypeface(typefaceItems);

        edAddress = (TextView) findViewById(R.id.edAddress);
        edAddress.setTypeface(typefaceItems);

        edCaste = (TextView) findViewById(R.id.edCaste);
        edCaste.setTypeface(typefaceItems);

        tvCorrection = (TextView) findViewById(R.id.tvCorrection);
        tvCorrection.setTypeface(typefaceItems);

        tvAddNotes = (TextView) findViewById(R.id.tvAddNotes);
        tvAddNotes.setTypeface(typefaceItems);

        tvVerified = (TextView) findViewById(R.id.tvVerified);
        tvVerified.setTypeface(typefaceItems);

        tvNotVerified = (TextView) findViewById(R.id.tvNotVerified);
        tvNotVerified.setTypeface(typefaceItems);


        llVerified = (LinearLayout) findViewById(R.id.llVerified);
        llNotVerified = (LinearLayout) findViewById(R.id.llNotVerified);
        llCorrection = (LinearLayout) findViewById(R.id.llCorrection);
        llAddNotes = (LinearLayout) findViewById(R.id.llAddNotes);

        // Each of the four rows starts with this activity as listener. onCreate and the online
        // status paths later remove it from the two status rows.
        llAddNotes.setOnClickListener(this);
        llVerified.setOnClickListener(this);
        llNotVerified.setOnClickListener(this);
        llCorrection.setOnClickListener(this);

        ivVerified = (ImageView) findViewById(R.id.ivVerified);
        ivNotVerified = (ImageView) findViewById(R.id.ivNotVerified);
        ivCorrection = (ImageView) findViewById(R.id.ivCorrection);

        // The progress indicator is an ImageView holding a GIF, shown and hidden only by changing
        // its visibility.
        mProgressBar = (ImageView) findViewById(R.id.main_progress);

        edRelativeRelation = (TextView) findViewById(R.id.edRelativeRelation);
        edRelativeRelation.setTypeface(typefaceItems);
        edHouse = (TextView) findViewById(R.id.edHouse);
        edHouse.setTypeface(typefaceItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shared menu is inflated but its search item is hidden, leaving only the home arrow
        // handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_chat_room_view_list, menu);
        search = menu.findItem(R.id.room_msg_action_search);
        search.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home hides the keyboard using edName's window, then goes through onBackPressed so the
        // result is set exactly as for the back key.
        if (item.getItemId() == android.R.id.home) {
            Utility.hideSoftKeyboardWithoutReq(getApplicationContext(), edName);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setStateCorrection() {
        // An empty status type leaves the correction row as it was, which after bindView is
        // clickable.
        if (!TextUtils.isEmpty(voterListModel.getStatus_type())) {
            // Status type "3" greys out and disables the correction row; any other non-empty value
            // enables it.
            if (!voterListModel.getStatus_type().equalsIgnoreCase("3")) {
                ivCorrection.setImageResource(R.drawable.correction);
                llCorrection.setClickable(true);
                llCorrection.setEnabled(true);
            } else {
                ivCorrection.setImageResource(R.drawable.correction_grey);
                llCorrection.setClickable(false);
                llCorrection.setEnabled(false);
            }
        }
    }

    //to get saved value in shared preferences
    private void getPreferenceData() {
        // Each missing preference becomes a single space rather than null. This keeps null out of
        // the request maps and database inserts for these ids.
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) preferenceCompanyId = " ";

        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) getPreferenceUserId = " ";

        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) getPreferenceToken = " ";

        getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");
        if (getPreferenceProspectId == null) getPreferenceProspectId = " ";
    }

    //switch case of all click events
    @Override
    public void onClick(View viewId) {
        // Every action first checks the DemoUser preference. Demo users only get an alert, and
        // nothing is sent, stored or opened.
        switch (viewId.getId()) {
            case R.id.llAddNotes:
                if (Utility.getBooleanPreferences(this, "DemoUser")) {
                    Utility.showDemoAlert(this);
                } else {
                    Intent i = new Intent(VoterDetailListNonEditable.this, AddNotesForVoter.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VoterData", voterListModel);
                    i.putExtras(bundle);
                    // Request code 2 makes onActivityResult reload the model and flag when the
                    // notes screen returns RESULT_OK.
                    startActivityForResult(i, 2);
                }
                break;
            case R.id.llVerified:
                if (Utility.getBooleanPreferences(this, "DemoUser")) {
                    Utility.showDemoAlert(this);
                } else {
                    // Location is read before either branch, so the server request and the offline
                    // rows both use the latest coordinates.
                    getLocation();
                    if (CheckNet.IsInternet(VoterDetailListNonEditable.this)) {
                        // Both status rows are disabled before the request so a second tap can't
                        // send another update. Only onFailure turns them back on.
                        llVerified.setOnClickListener(null);
                        llNotVerified.setOnClickListener(null);
                        ivVerified.setImageResource(R.drawable.ver_d);
                        ivNotVerified.setImageResource(R.drawable.not_ver_d);
                        updateVoterListStatus("1");
                    } else {
                        // Offline path: the modifier name is built from the first and last name
                        // preferences, and the same voter is written to two tables.
                        String modifyName = Utility.getStringPreferences(VoterDetailListNonEditable.this, "first_name") + " " +
                                Utility.getStringPreferences(VoterDetailListNonEditable.this, "last_name");
                        // The sync row gets "1" for both of the final two arguments. The
                        // VoterDatabase row below gets "1" followed by the model's head_of_family
                        // value.
                        new SyncAddUpdateVoterDatabase(VoterDetailListNonEditable.this).insertVoterDetails(voterListModel.getId(), voterListModel.getId_card_number(), voterListModel.getHouse_no(), voterListModel.getName_hi(), voterListModel.getName_en(),
                                voterListModel.getDob(), voterListModel.getGender(), voterListModel.getAge(), voterListModel.getAc_number(),
                                voterListModel.getPart_number(), voterListModel.getSection_number(), voterListModel.getSection_name(),
                                voterListModel.getFamily_size(), voterListModel.getR_type(), voterListModel.getR_name_en(),
                                voterListModel.getR_name_hi(), voterListModel.getStatus_type(), voterListModel.getMobile(), voterListModel.getEmail(), voterListModel.getAddress(), voterListModel.getCity(), voterListModel.getState(),
                                preferenceCompanyId, voterListModel.getCreated_at(),
                                voterListModel.getUpdated_at(),
                                voterListModel.getCountry(), voterListModel.getAdded_by(),
                                voterListModel.getConstituency(), voterListModel.getVillage(), voterListModel.getWard(), modifyName, latitude + "", longitude + "", voterListModel.getCaste(), voterListModel.getBooth_number(), voterListModel.getBooth_name(),"1","1");


                        new VoterDatabase(VoterDetailListNonEditable.this).insertVoterDetails(voterListModel.getId(), voterListModel.getId_card_number(), voterListModel.getHouse_no(), voterListModel.getName_hi(), voterListModel.getName_en(),
                                voterListModel.getDob(), voterListModel.getGender(), voterListModel.getAge(), voterListModel.getAc_number(),
                                voterListModel.getPart_number(), voterListModel.getSection_number(), voterListModel.getSection_name(),
                                voterListModel.getFamily_size(), voterListModel.getR_type(), voterListModel.getR_name_en(),
                                voterListModel.getR_name_hi(), voterListModel.getStatus_type(), voterListModel.getMobile(), voterListModel.getEmail(), voterListModel.getAddress(), voterListModel.getCity(), voterListModel.getState(),
                                preferenceCompanyId, voterListModel.getCreated_at(),
                                voterListModel.getUpdated_at(),
                                voterListModel.getCountry(), voterListModel.getAdded_by(),
                                voterListModel.getConstituency(), voterListModel.getVillage(), voterListModel.getWard(), modifyName, latitude + "", longitude + "", voterListModel.getCaste(), voterListModel.getBooth_number(), voterListModel.getBooth_name(),"1",voterListModel.getHead_of_family());

                        // The result intent is built the same way as on the online success path,
                        // so the caller receives the same model changes either way.
                        Intent localIntent = new Intent();
                        voterListModel.setVerify_status("1");
                        voterListModel.setModify_by(modifyName);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VoterData", voterListModel);
                        flag = true;
                        localIntent.putExtra("flag", flag);
                        localIntent.putExtras(bundle);
                        setResult(2, localIntent);
                        // The screen stays open here; the dialog's choice calls addVoterInterest,
                        // which decides when to finish.
                        showLikeDislikeDialog(voterListModel.getBooth_number(), voterListModel.getConstituency(), voterListModel.getId());
                    }
                }
                break;
            case R.id.llNotVerified:

                if (Utility.getBooleanPreferences(this, "DemoUser")) {
                    Utility.showDemoAlert(this);
                } else {
                    getLocation();
                    if (CheckNet.IsInternet(VoterDetailListNonEditable.this)) {
                        llVerified.setOnClickListener(null);
                        llNotVerified.setOnClickListener(null);
                        ivVerified.setImageResource(R.drawable.ver_d);
                        ivNotVerified.setImageResource(R.drawable.not_ver_d);
                        // Sends "2" as verify_status. On success, updateVoterListStatus shows the
                        // server message and closes without the interest dialog.
                        updateVoterListStatus("2");
                    } else {
                        String modifyName = Utility.getStringPreferences(VoterDetailListNonEditable.this, "first_name") + " " +
                                Utility.getStringPreferences(VoterDetailListNonEditable.this, "last_name");
                        // Same two writes as the verified branch, but with "2" as the status.
                        new SyncAddUpdateVoterDatabase(VoterDetailListNonEditable.this).insertVoterDetails(voterListModel.getId(), voterListModel.getId_card_number(), voterListModel.getHouse_no(), voterListModel.getName_hi(), voterListModel.getName_en(),
                                voterListModel.getDob(), voterListModel.getGender(), voterListModel.getAge(), voterListModel.getAc_number(),
                                voterListModel.getPart_number(), voterListModel.getSection_number(), voterListModel.getSection_name(),
                                voterListModel.getFamily_size(), voterListModel.getR_type(), voterListModel.getR_name_en(),
                                voterListModel.getR_name_hi(), voterListModel.getStatus_type(), voterListModel.getMobile(), voterListModel.getEmail(), voterListModel.getAddress(), voterListModel.getCity(), voterListModel.getState(),
                                preferenceCompanyId, voterListModel.getCreated_at(),
                                voterListModel.getUpdated_at(),
                                voterListModel.getCountry(), voterListModel.getAdded_by(),
                                voterListModel.getConstituency(), voterListModel.getVillage(), voterListModel.getWard(), modifyName, latitude + "", longitude + "", voterListModel.getCaste(), voterListModel.getBooth_number(), voterListModel.getBooth_name(),"2","1");


                        new VoterDatabase(VoterDetailListNonEditable.this).insertVoterDetails(voterListModel.getId(), voterListModel.getId_card_number(), voterListModel.getHouse_no(), voterListModel.getName_hi(), voterListModel.getName_en(),
                                voterListModel.getDob(), voterListModel.getGender(), voterListModel.getAge(), voterListModel.getAc_number(),
                                voterListModel.getPart_number(), voterListModel.getSection_number(), voterListModel.getSection_name(),
                                voterListModel.getFamily_size(), voterListModel.getR_type(), voterListModel.getR_name_en(),
                                voterListModel.getR_name_hi(), voterListModel.getStatus_type(), voterListModel.getMobile(), voterListModel.getEmail(), voterListModel.getAddress(), voterListModel.getCity(), voterListModel.getState(),
                                preferenceCompanyId, voterListModel.getCreated_at(),
                                voterListModel.getUpdated_at(),
                                voterListModel.getCountry(), voterListModel.getAdded_by(),
                                voterListModel.getConstituency(), voterListModel.getVillage(), voterListModel.getWard(), modifyName, latitude + "", longitude + "", voterListModel.getCaste(), voterListModel.getBooth_number(), voterListModel.getBooth_name(),"2",voterListModel.getHead_of_family());

                        Intent localIntent = new Intent();
                        voterListModel.setVerify_status("2");
                        voterListModel.setModify_by(modifyName);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VoterData", voterListModel);
                        flag = true;
                        localIntent.putExtra("flag", flag);
                        localIntent.putExtras(bundle);
                        setResult(2, localIntent);
                        // Not verified ends the screen right away, with no interest dialog.
                        finish();
                    }
                }
                break;

            case R.id.llCorrection:
                if (Utility.getBooleanPreferences(this, "DemoUser")) {
                    Utility.showDemoAlert(this);
                } else {
                    Intent i = new Intent(VoterDetailListNonEditable.this, UpdateVoterDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VoterData", voterListModel);
                    i.putExtras(bundle);
                    // The correction screen comes back through the same request code 2 path as
                    // notes.
                    startActivityForResult(i, 2);
                }
                break;
        }
    }

    private void getLocation() {
        MyLocation locationAddress = new MyLocation(VoterDetailListNonEditable.this);
        // With no location available, the previous coordinates stay, which are 0.0 until a
        // position has been read once.
        if (locationAddress.canGetLocation()) {
            latitude = locationAddress.getLatitude();
            longitude = locationAddress.getLongitude();
        }
    }

    /**
     * action is the verify status to send, "1" or "2". On success it is also written to the local
     * database and the model.
     */
    private void updateVoterListStatus(final String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", preferenceCompanyId);
        map.put("employee_id", getPreferenceUserId);
        map.put("verify_status", action);
        map.put("id", voterListModel.getId());
        map.put("lat", latitude + "");
        map.put("lng", longitude + "");

        // The session token is passed as its own argument, and the map fields make up the rest of
        // the request.
        Call<AddExpensesResponseModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, map);

        call.enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                // Only a 200 with result true changes anything. Any other response leaves the
                // status rows disabled and the screen open with no message.
                if (response.code() == 200) {

                    if (response.body().isResult()) {
                        AddExpensesResponseModel addExpensesResponseModel = response.body();

                        VoterDatabase voterDatabase = new VoterDatabase(VoterDetailListNonEditable.this);
                        String modifyName = Utility.getStringPreferences(VoterDetailListNonEditable.this, "first_name") + " " +
                                Utility.getStringPreferences(VoterDetailListNonEditable.this, "last_name");
                        // The local row is updated only after the server has accepted the change,
                        // tagged with the current user's name.
                        voterDatabase.updateRecordStatus(action, voterListModel.getId(), modifyName);

                        Intent localIntent = new Intent();
                        voterListModel.setVerify_status(action);
                        voterListModel.setModify_by(Utility.getStringPreferences(VoterDetailListNonEditable.this, "first_name") + " " +
                                Utility.getStringPreferences(VoterDetailListNonEditable.this, "last_name"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VoterData", voterListModel);
                        flag = true;
                        localIntent.putExtra("flag", flag);
                        localIntent.putExtras(bundle);
                        setResult(2, localIntent);
                        // For "1" the screen stays open for the interest dialog. For "2" the
                        // server message is shown and the screen closes with its result already
                        // set.
                        if(action.equalsIgnoreCase("1")){
                            showLikeDislikeDialog(voterListModel.getBooth_number(), voterListModel.getConstituency(), voterListModel.getId());}
                        else{
                            Toast.makeText(VoterDetailListNonEditable.this, ""+addExpensesResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        }
                }
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                // On a transport failure both status rows get this activity back as listener and
                // show active icons, so the user can try again.
                llVerified.setOnClickListener(VoterDetailListNonEditable.this);
                llNotVerified.setOnClickListener(VoterDetailListNonEditable.this);
                ivVerified.setImageResource(R.drawable.ver);
                ivNotVerified.setImageResource(R.drawable.not_ver);

            }
        });
    }
    /**
     * The three rows send "1", "0" and "2" as the like value, each with the same booth number,
     * constituency and voter id.
     */
    private void showLikeDislikeDialog(final String booth_number, final String constituency, final String id) {

        final Dialog dialog = new Dialog(VoterDetailListNonEditable.this);
        // Not cancelable, so back or outside taps can't close it; the user must pick one of the
        // three rows.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.like_dislike);

        LinearLayout llLike = (LinearLayout) dialog.findViewById(R.id.llLike);
        LinearLayout llDislike = (LinearLayout) dialog.findViewById(R.id.llDislike);
        LinearLayout llNota = (LinearLayout) dialog.findViewById(R.id.llNota);


        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoterInterest(booth_number, "1", constituency, id);
                // Dismissal happens right after the request is queued. The network reply and the
                // finish come later in addVoterInterest.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        llDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoterInterest(booth_number, "0", constituency, id);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        llNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVoterInterest(booth_number, "2", constituency, id);
                if (dialog != null)
                    dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always returns result code 2 with the current model and flag, whether or not
        // anything changed.
        Intent localIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VoterData", voterListModel);
        localIntent.putExtras(bundle);
        localIntent.putExtra("flag", flag);
        setResult(2, localIntent);
        finish();
    }


    /**
     * Shows the progress image, runs sendVideo on a background thread, then hides the image when
     * it returns.
     */
    private class ProgressTask extends AsyncTask<Intent, Void, Void> {
        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Intent... data) {
            sendVideo(data[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * path holds the Base64 image text, sent under base64String; the image caller passes type "1".
     * It uses the same updateVoterList call as status changes.
     */
    private void uploadMediaFile(String type, String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", preferenceCompanyId);
        map.put("employee_id", getPreferenceUserId);
        map.put("id", voterListModel.getId());
        map.put("video_name", mFileName);
        map.put("media_type", type);
        map.put("base64String", path);

        Call<AddExpensesResponseModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, map);

        call.enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                if (response.code() == 200) {

                    if (response.body().isResult()) {
                        AddExpensesResponseModel addExpensesResponseModel = response.body();
                        Toast.makeText(VoterDetailListNonEditable.this, ""+addExpensesResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The progress image is hidden after any response, successful or not, and also on
                // failure below.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child screen or picker changes nothing.
        if (resultCode == RESULT_OK) {
            // Code 2 comes from the notes and correction screens and brings back an updated
            // VoterData and flag.
            if (requestCode == 2 && resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    voterListModel = (VoterListModel) data.getSerializableExtra("VoterData");
                    flag = data.getBooleanExtra("flag", false);
                    setValues(voterListModel);
                    setStateCorrection();

                }
            } else {
                // Any other request code is treated as a media pick, and mediaType chooses between
                // video and image handling.
                if (mediaType == 2) {

                    mProgressBar.setVisibility(View.VISIBLE);

                    // The video is handled on a plain thread; sendVideo posts its own error toast
                    // back to the UI thread.
                    Thread sendVideoThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendVideo(data);
                        }
                    });
                    sendVideoThread.start();

                } else {
                    // A non-null URI is either a picked item or the camera cache file. Null falls
                    // through to the thumbnail carried in the extras.
                    if (getPickImageResultUri(data) != null) {
                        picUri = getPickImageResultUri(data);

                        try {
                            myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
                            if (myBitmap == null) {
                                Toast.makeText(VoterDetailListNonEditable.this, "only image allowed", Toast.LENGTH_LONG).show();
                            } else {
                                // If rotation throws, the finally block still scales and uploads
                                // the unrotated bitmap. The IOException then reaches the catch
                                // below and is printed.
                                try {
                                    myBitmap = rotateImageIfRequired(myBitmap, picUri);
                                } finally {
                                    // Images are scaled to 200 pixels wide and sent as a PNG at
                                    // quality 100, Base64 encoded, with type "1".
                                    myBitmap = getResizedBitmap(myBitmap, 200);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    String image_str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                                    uploadMediaFile("1", image_str);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The "data" extra thumbnail is the last fallback. Without it the user is
                        // told only images are allowed and nothing is sent.
                        if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
                            Toast.makeText(VoterDetailListNonEditable.this, "only image allowed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        myBitmap = (Bitmap) data.getExtras().get("data");
                        myBitmap = getResizedBitmap(myBitmap, 200);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        String image_str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        uploadMediaFile("1", image_str);
                    }
                }
            }
        }
    }

    public void sendVideo(Intent data) {
        Uri selectedVideoUri = data.getData();

        // URIs whose text contains "images" are refused, so an image picked here only produces the
        // toast.
        if (selectedVideoUri != null && !selectedVideoUri.toString().contains("images")) {
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION
            };
            // Only the first row is read, and its DATA column gives the file system path of the
            // chosen video.
            Cursor cursor = managedQuery(selectedVideoUri, projection, null, null, null);
            cursor.moveToFirst();
            int fileColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String filePath = cursor.getString(fileColumn);

            // The name joins the video_file_name string resource, "_", the voter id and ".mp4".
            // For example, a resource value "vid" and id 42 give "vid_42.mp4".
            mFileName = getString(R.string.video_file_name) + "_" + voterListModel.getId() + ".mp4";
            uploadMediaFile(filePath);
            return;
        }
        // This method can run on a worker thread, so the toast and the progress change are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "Selected file must be video type", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void uploadMediaFile(String filePath) {

    }

    /**
     * Writes the bytes to a new randomly named PNG under "Scout" in external storage and points
     * picUri at it. On IOException the error is logged and picUri is set to null.
     */
    public void copyImageLocalFolder(byte[] _data) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

            File dir = new File(path + "Scout" + File.separator);
            // The mkdir result is not checked; when the folder already exists it just returns
            // false.
            dir.mkdir();

            // A random UUID name keeps each saved image from replacing an earlier one.
            File file = new File(path + "Scout" + File.separator + UUID.randomUUID().toString() + ".PNG");
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(_data);
            } finally {
                fo.close();
            }
            picUri = Uri.fromFile(file);
        } catch (IOException e) {
            picUri = null;
            e.printStackTrace();
        }
    }

    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        Bitmap scaledBitmap;

        int width = image.getWidth();
        int height = image.getHeight();

        float ratioBitmap = (float) width / (float) height;

        int finalWidth = maxSize;
        int finalHeight = maxSize;
        // For any bitmap with positive width and height the ratio is positive, so the width
        // becomes maxSize and the height follows the aspect ratio. For example, 400x300 gives
        // 200x150, and 300x400 (ratio 0.75) gives 200x266 after truncation.
        if (ratioBitmap > 0) {
            finalHeight = (int) (maxSize / ratioBitmap);
        } else {
            finalWidth = (int) (maxSize * ratioBitmap);
        }

        scaledBitmap = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

        return scaledBitmap;
    }


    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        // Orientation is read from the file at the URI's path, which works for file URIs such as
        // the camera cache file. A content URI's path is not a file path, so reading it throws
        // IOException.
        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Only the three plain rotations are applied; mirrored, undefined and normal orientations
        // return the bitmap unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        // The source bitmap is recycled, so callers must use only the returned rotated copy.
        img.recycle();
        return rotatedImg;
    }

    public Uri getPickImageResultUri(Intent data) {
        // A null intent counts as a camera capture and returns the cache file URI. Otherwise only
        // an ACTION_IMAGE_CAPTURE action does, and any other intent returns its data URI, which
        // may be null.
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        // Returns null when external cache storage is unavailable. The fixed name profile.png
        // means each capture overwrites the previous file.
        File getImage = getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "profile.png"));
        }
        return outputFileUri;
    }
    /**
     * Online, a 200 response with result true or a transport failure finishes the activity; a
     * transport failure first stores the choice as offline does. A non-200 response or a false
     * result leaves it open with the dialog already dismissed.
     */
    private void addVoterInterest(final String booth_number, final String like, final String constituency, final String id) {

        // Online, the choice goes to the server first; the else branch stores it straight in
        // VoterInterestDatabase.
        if(CheckNet.IsInternet(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("company_id", preferenceCompanyId);
            map.put("employee_id", getPreferenceUserId);
            map.put("constituency", constituency);
            map.put("booth_number", booth_number);
            // like is "1", "0" or "2", depending on which dialog row was tapped.
            map.put("like", like);
            map.put("id", id);
            Call<AddExpensesResponseModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().addVoterInterest(getPreferenceToken, map);
            call.enqueue(new Callback<AddExpensesResponseModel>() {
                @Override
                public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                    if (response.code() == 200) {

                        if (response.body().isResult()) {
                            AddExpensesResponseModel addExpensesResponseModel = response.body();
                            Toast.makeText(VoterDetailListNonEditable.this, addExpensesResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                    new VoterInterestDatabase(VoterDetailListNonEditable.this).insertContact(id, like, booth_number, constituency, getPreferenceUserId, preferenceCompanyId);
                    finish();
                }
            });
        }
        else{
            // Fields are stored in the same order as in the failure path: voter id, like, booth,
            // constituency, then user and company ids.
            VoterInterestDatabase db=new VoterInterestDatabase(this);
            db.insertContact(id,like,booth_number,constituency,getPreferenceUserId,preferenceCompanyId);
            finish();
        }
    }

}
