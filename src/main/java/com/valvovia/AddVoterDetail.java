/*
 * Collects a new voter's details from a form and saves them. With a connection it posts them to
 * the server; without one it stores them locally and queues them for a later sync. onCreate reads
 * the stored company, user and token preferences, binds the fields and reads the constituency
 * extra. A tap on submit first copies the form into the str fields, then checks the required
 * fields in order. The online path sends the fields through Retrofit and, on a successful result,
 * stores the voter under the server's id; the offline path stores it under a random UUID. Both
 * paths return the new voter to the caller as a serialized VoterListModel with RESULT_OK and then
 * finish.
 */
package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.dto.VoterListModel;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.utilitypackage.Utility;

import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form screen that is its own click listener; only the submit view is registered with it, so
 * onClick handles that single source.
 */
public class AddVoterDetail extends AppCompatActivity implements View.OnClickListener{

    /**
     * Form inputs bound in bindView; the voter id input is filled by code and disabled, so its
     * text is never typed by the user.
     */
    private EditText edName, edRelativeName, edRelativeRelation, edVoterIdNumber, edBoothName, edBoothNumber, edAge, edSex, edAddress, edCaste, edHouse;
    private TextView txtSubmit;
    MenuItem search;
    /**
     * Snapshot of the form taken by setValuesForUpdate at each submit. Both save paths and the
     * request body read these, so they must be refreshed before either runs. Values with no
     * matching input on the form are set to empty strings.
     */
    String strHouseNumber, strName_hi, strName_en, strDOB, strGender, strModifyBy,strMobile, strEmail, strAddress, strCity, strState,strCaste, strBoothName, strBoothNumber, strRType,
            strRName_en, strRName_hi, strStatusType, strAge, strLat, strLng, strSectionName,strSectionNumber, strFamilySize, strAcNumber, strPartNumber,strVerifyStatus;
    /**
     * Read from the launching intent's constituency extra, and null if the caller did not pass it;
     * it is sent as both ac_number and constituency and stored as the record's ac number.
     */
    private String constituency;

    private String preferenceCompanyId;
    /**
     * Company id, user id and auth token from preferences; getPreferenceData replaces a missing
     * value with a single space, so none is null after onCreate.
     */
    private String getPreferenceToken, getPreferenceUserId;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before super.onCreate and setContentView, so the window
        // already has it when the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voter_detail);
        // Preferences are loaded before any view work, but the ids and token they hold are used
        // only when submit is tapped.
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(AddVoterDetail.this, "Add User"));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        bindView();
        // Used only at submit time, inside setValuesForUpdate and updateVoterList.
        constituency = getIntent().getStringExtra("constituency");

    }



    /**
     * Looks up every input, gives each the same asset font, and registers this activity as the
     * submit click listener.
     */
    public void bindView() {

        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

        edName = (EditText) findViewById(R.id.edName);
        edName.setTypeface(fontType);

        edRelativeName = (EditText) findViewById(R.id.edRelativeName);
        edRelativeName.setTypeface(fontType);

        edRelativeRelation = (EditText) findViewById(R.id.edRelativeRelation);
        edRelativeRelation.setTypeface(fontType);

        edVoterIdNumber = (EditText) findViewById(R.id.edVoterIdNumber);
        edVoterIdNumber.setTypeface(fontType);
        // The voter id number is generated here rather than typed. Its text comes from
        // Utility.getSaltString and the field is made non-clickable and disabled, so the later
        // empty check tests this generated value.
        edVoterIdNumber.setText(Utility.getSaltString());
        edVoterIdNumber.setClickable(false);
        edVoterIdNumber.setEnabled(false);

        edBoothName = (EditText) findViewById(R.id.edBoothName);
        edBoothName.setTypeface(fontType);

        edBoothNumber = (EditText) findViewById(R.id.edBoothNumber);
        edBoothNumber.setTypeface(fontType);

        edAge = (EditText) findViewById(R.id.edAge);
        edAge.setTypeface(fontType);

        edSex = (EditText) findViewById(R.id.edSex);
        edSex.setTypeface(fontType);

        edAddress = (EditText) findViewById(R.id.edAddress);
        edAddress.setTypeface(fontType);

        edCaste = (EditText) findViewById(R.id.edCaste);
        edCaste.setTypeface(fontType);

        edHouse = (EditText) findViewById(R.id.edHouse);
        edHouse.setTypeface(fontType);

        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSubmit.setTypeface(fontType);
        txtSubmit.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.txtSubmit) {

            // Copies the form into the str fields before validation, so both save paths below use
            // exactly the text that passed the checks.
            setValuesForUpdate();

                // Required fields are checked in this order and only the first empty one is
                // reported. House number and relation are not required; house falls back to the
                // address in setValuesForUpdate.
                if (edName.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Name is Empty", Toast.LENGTH_SHORT).show();
                }else if (edRelativeName.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Relative name is Empty", Toast.LENGTH_SHORT).show();
                } else if (edVoterIdNumber.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Voter id number is Empty", Toast.LENGTH_SHORT).show();
                }else if (edBoothName.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Booth name is Empty", Toast.LENGTH_SHORT).show();
                }else if (edBoothNumber.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Booth number is Empty", Toast.LENGTH_SHORT).show();
                }else if (edAge.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Age is Empty", Toast.LENGTH_SHORT).show();
                }else if (edSex.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Gender is Empty", Toast.LENGTH_SHORT).show();
                }else if (edAddress.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Address is Empty", Toast.LENGTH_SHORT).show();
                }else if (edCaste.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Caste name is Empty", Toast.LENGTH_SHORT).show();
                } else if (CheckNet.IsInternet(this)) {
                    txtSubmit.setClickable(false);
                    txtSubmit.setEnabled(false);
                    updateVoterList();

                } else {

                // Offline: keep the voter locally and queue it for a later sync
                SyncAddUpdateVoterDatabase syncAddUpdateVoterDatabase = new SyncAddUpdateVoterDatabase(AddVoterDetail.this);
                // One local id for the queued row, the local row and the returned voter, so the
                // sync can give the local row the server's id.
                String localId = UUID.randomUUID().toString();
                // Same argument list as the VoterDatabase insert below, so the queued row and the
                // local row hold identical data under the same local id.
                syncAddUpdateVoterDatabase.insertVoterDetails(localId, edVoterIdNumber.getText().toString(), strHouseNumber,
                        strName_hi, strName_en, strDOB, strGender, strAge, strAcNumber, strPartNumber,
                        strSectionNumber, strSectionName, strFamilySize, strRType, strRName_en,
                        strRName_hi, strStatusType, strMobile, strEmail, strAddress,
                        strCity, strState, preferenceCompanyId, "",
                        "", "", "", strAcNumber, "",
                        "", strModifyBy, strLat, strLng, strCaste,
                        strBoothNumber, strBoothName, strVerifyStatus, "0");

                VoterDatabase voterDatabase = new VoterDatabase(AddVoterDetail.this);
                voterDatabase.insertVoterDetails(localId, edVoterIdNumber.getText().toString(), strHouseNumber,
                        strName_hi, strName_en, strDOB, strGender, strAge, strAcNumber, strPartNumber,
                        strSectionNumber, strSectionName, strFamilySize, strRType, strRName_en,
                        strRName_hi, strStatusType, strMobile, strEmail, strAddress,
                        strCity, strState, preferenceCompanyId, "",
                        "", "", "", strAcNumber, "",
                        "", strModifyBy, strLat, strLng, strCaste,
                        strBoothNumber, strBoothName, strVerifyStatus, "0");

                // The model mirrors the stored row and adds two more trailing zero values.
                VoterListModel voterListModel = new VoterListModel(localId, edVoterIdNumber.getText().toString(), strHouseNumber,
                        strName_hi, strName_en, strDOB, strGender, strAge, strAcNumber, strPartNumber,
                        strSectionNumber, strSectionName, strFamilySize, strRType, strRName_en,
                        strRName_hi, strStatusType, strMobile, strEmail, strAddress,
                        strCity, strState, preferenceCompanyId, "",
                        "", "", "", strAcNumber, "",
                        "", strModifyBy, strLat, strLng, strCaste,
                        strBoothNumber, strBoothName, strVerifyStatus, "0", "0", "0");

                // Returns the voter to the caller under the key VoterData, with flag true and
                // RESULT_OK; the online success path builds the same result.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("VoterData", voterListModel);
                intent.putExtra("flag", true);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }

    /**
     * Posts the voter as a string map together with the session token. The call goes through
     * Retrofit's enqueue, so this method returns before the response arrives and the callbacks run
     * later.
     */
    private void updateVoterList() {

        HashMap<String, String> paramUserData = new HashMap<>();
        paramUserData.put("company_id",preferenceCompanyId);
        // The employee id is the user id read from the id preference.
        paramUserData.put("employee_id",getPreferenceUserId);
        paramUserData.put("house_no",strHouseNumber);
        // Both name keys carry the same text, because strName_en and strName_hi are both read from
        // edName.
        paramUserData.put("name_hi",strName_en);
        paramUserData.put("name_en",strName_hi);
        paramUserData.put("dob",strDOB);
        paramUserData.put("gender",strGender);
        paramUserData.put("age",strAge);
        paramUserData.put("ac_number",strAcNumber);
        paramUserData.put("part_number",strPartNumber);
        paramUserData.put("section_number",strSectionNumber);
        paramUserData.put("section_name",strSectionName);
        paramUserData.put("family_size",strFamilySize);
        paramUserData.put("r_type",strRType);
        paramUserData.put("r_name_en",strRName_en);
        paramUserData.put("r_name_hi",strRName_hi);
        paramUserData.put("status_type",strStatusType);
        paramUserData.put("mobile",strMobile);
        paramUserData.put("email",strEmail);
        paramUserData.put("address",strAddress);
        paramUserData.put("city",strCity);
        paramUserData.put("state",strState);
        paramUserData.put("modify_by",strModifyBy);
        // Sent as the literal 0, matching strVerifyStatus.
        paramUserData.put("verify_status","0");
        paramUserData.put("lat",strLat);
        paramUserData.put("lng",strLng);
        paramUserData.put("caste",strCaste);
        paramUserData.put("booth_number",strBoothNumber);
        paramUserData.put("booth_name",strBoothName);
        // The constituency is sent twice: here, and as ac_number through strAcNumber.
        paramUserData.put("constituency",constituency);
        paramUserData.put("id_card_number",edVoterIdNumber.getText().toString());

        RetrofitApiInterface.callApiInterfaceAssignlist().addVoterList(getPreferenceToken,paramUserData).enqueue(new Callback<AddExpensesResponseModel>() {
            @Override
            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                // Only an HTTP 200 whose body reports a true result counts as success. Any other
                // response just re-enables submit, with no message and no local save.
                if (response.code() == 200) {
                    if (response.body().isResult()) {

                        AddExpensesResponseModel expensesResponseModel = response.body();

                        Toast.makeText(AddVoterDetail.this, "" + expensesResponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                        VoterDatabase voterDatabase = new VoterDatabase(AddVoterDetail.this);
                        // The local row is keyed by the id the server returned. Unlike the offline
                        // path, no sync queue row is written, because the server already holds the
                        // voter.
                        voterDatabase.insertVoterDetails(expensesResponseModel.getData().getId(), edVoterIdNumber.getText().toString(), strHouseNumber,
                                strName_hi, strName_en, strDOB, strGender, strAge, strAcNumber, strPartNumber,
                                strSectionNumber, strSectionName, strFamilySize, strRType, strRName_en,
                                strRName_hi, strStatusType, strMobile, strEmail, strAddress,
                                strCity, strState, preferenceCompanyId, "",
                                "", "", "", strAcNumber, "",
                                "", strModifyBy, strLat, strLng, strCaste,
                                strBoothNumber, strBoothName, strVerifyStatus, "0");

                        VoterListModel voterListModel = new VoterListModel(expensesResponseModel.getData().getId(), edVoterIdNumber.getText().toString(), strHouseNumber,
                                strName_hi, strName_en, strDOB, strGender, strAge, strAcNumber, strPartNumber,
                                strSectionNumber, strSectionName, strFamilySize, strRType, strRName_en,
                                strRName_hi, strStatusType, strMobile, strEmail, strAddress,
                                strCity, strState, preferenceCompanyId, "",
                                "", "", "", strAcNumber, "",
                                "", strModifyBy, strLat, strLng, strCaste,
                                strBoothNumber, strBoothName, strVerifyStatus, "0", "0", "0");


                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("VoterData", voterListModel);
                        intent.putExtra("flag", true);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        // The re-enable below still runs after finish, but it only touches the
                        // closing screen.
                        finish();
                    }
                }

                // Reached for every onResponse outcome, so a rejected submit can be tried again.
                txtSubmit.setClickable(true);
                txtSubmit.setEnabled(true);
            }


            @Override
            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                // Network or conversion failure: nothing is stored locally. The user must tap
                // submit again, which re-checks connectivity and may then take the offline path.
                Toast.makeText(AddVoterDetail.this, "Voter not sent, please try again", Toast.LENGTH_SHORT).show();
                txtSubmit.setClickable(true);
                txtSubmit.setEnabled(true);

            }
        });


    }

    /**
     * Fills the str fields from the inputs and preferences. For example, with house empty and
     * address Ward 5 Main Road, strHouseNumber becomes Ward 5 Main Road. The relation text is used
     * for both strRType and strStatusType, and strModifyBy joins the first_name and last_name
     * preferences with a space.
     */
    private void setValuesForUpdate() {

        strHouseNumber = edHouse.getText().toString();
        if (TextUtils.isEmpty(strHouseNumber))
            strHouseNumber = edAddress.getText().toString();
        strName_hi = edName.getText().toString();
        strName_en = edName.getText().toString();
        strDOB = "";
        strGender = edSex.getText().toString();
        strAge = edAge.getText().toString();
        strAcNumber = constituency;
        strPartNumber = "";
        strSectionNumber = "";
        strSectionName = "";
        strFamilySize = "";
        strRType = edRelativeRelation.getText().toString();
        strRName_en = edRelativeName.getText().toString();
        strRName_hi = edRelativeName.getText().toString();
        strStatusType = edRelativeRelation.getText().toString();
        strMobile = "";
        strEmail = "";
        strCity = "";
        strState = "";
        strAddress =edAddress.getText().toString();
        // Coordinates come from the lastLat and lastLng preferences rather than a fresh location
        // fix, so they hold whatever was stored last.
        strLat = Utility.getStringPreferences(AddVoterDetail.this, "lastLat");
        strLng = Utility.getStringPreferences(AddVoterDetail.this, "lastLng");
        strVerifyStatus = "0";
        strModifyBy = Utility.getStringPreferences(AddVoterDetail.this, "first_name") + " " +Utility.getStringPreferences(AddVoterDetail.this, "last_name") ;
        strCaste =edCaste.getText().toString();
        strBoothName = edBoothName.getText().toString();
        strBoothNumber = edBoothNumber.getText().toString();

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves no result set, so the caller gets RESULT_CANCELED, as with the up arrow.
        finish();
    }

    /**
     * Reads the company id, user id and token. A null from Utility.getStringPreferences becomes a
     * single space, which the request and the local rows then carry.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null)
            preferenceCompanyId = " ";

        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null)
            getPreferenceUserId = " ";

        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null)
            getPreferenceToken = " ";

    }
}
