/*
 * Shows the voter received in the intent on an editable form and, on submit, builds a corrected
 * copy. The copy keeps every unedited column of the original and takes the edited fields, the
 * current position when the device can give one, and the signed-in name as modifier. onCreate has
 * to read the voter before bindView fills the fields from it. The submit path branches on
 * connectivity. The online request re-enables the button on every outcome except success, and both
 * the success path and the offline path end in saveAndReturn.
 */
package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a correction of the voter passed in as "VoterData", on the add-voter form. A correction
 * sets status_type "3", after which the detail screen allows no other. Online it goes to
 * update-voter; offline it is queued in SyncAddUpdateVoterDatabase with flag "2". Either way the
 * local copy is updated and the corrected voter is returned with RESULT_OK, "VoterData" and "flag".
 */
public class UpdateVoterDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * One field per editable column; bindView fills each from the passed voter, and onClick reads
     * them back trimmed.
     */
    private EditText edName, edRelativeName, edRelativeRelation, edVoterIdNumber, edBoothName, edBoothNumber, edAge, edSex, edAddress, edCaste, edHouse;
    private TextView txtSubmit;
    /**
     * The voter as passed in. It is never changed and supplies every column the form does not
     * show.
     */
    private VoterListModel voter;
    /**
     * Read in onCreate from preferences, each replaced by a single space when missing; the company
     * id goes both to the server and to the offline queue.
     */
    private String preferenceCompanyId, getPreferenceUserId, getPreferenceToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_detail);
        getPreferenceData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.voters_correction)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // bindView reads from this object right after, so the screen cannot be opened without the
        // "VoterData" extra.
        voter = (VoterListModel) getIntent().getSerializableExtra("VoterData");
        bindView();
    }

    public void bindView() {
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        // field() sets the font and the starting text in one step and returns the view, so each
        // line both binds the view and stores it.
        edName = field(R.id.edName, voter.getName_en(), fontType);
        edRelativeName = field(R.id.edRelativeName, voter.getR_name_en(), fontType);
        edRelativeRelation = field(R.id.edRelativeRelation, voter.getR_type(), fontType);
        edVoterIdNumber = field(R.id.edVoterIdNumber, voter.getId_card_number(), fontType);
        // The voter id is the record's key for the people in the field; it is not corrected here.
        edVoterIdNumber.setEnabled(false);
        edBoothName = field(R.id.edBoothName, voter.getBooth_name(), fontType);
        edBoothNumber = field(R.id.edBoothNumber, voter.getBooth_number(), fontType);
        edAge = field(R.id.edAge, voter.getAge(), fontType);
        edSex = field(R.id.edSex, voter.getGender(), fontType);
        edAddress = field(R.id.edAddress, voter.getAddress(), fontType);
        edCaste = field(R.id.edCaste, voter.getCaste(), fontType);
        edHouse = field(R.id.edHouse, voter.getHouse_no(), fontType);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSubmit.setTypeface(fontType);
        txtSubmit.setOnClickListener(this);
    }

    private EditText field(int id, String value, Typeface typeface) {
        EditText editText = (EditText) findViewById(id);
        editText.setTypeface(typeface);
        editText.setText(value);
        return editText;
    }

    /**
     * Trimmed, so " Ram " is sent as "Ram", and a name made only of spaces counts as empty in
     * onClick.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.txtSubmit) {
            return;
        }
        // The name is the only required field; every other field may go out empty.
        if (text(edName).isEmpty()) {
            Toast.makeText(this, "Name is Empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts from the coordinates already stored on the voter and keeps them when MyLocation
        // reports that it cannot get a location.
        String lat = voter.getLat(), lng = voter.getLng();
        MyLocation location = new MyLocation(this);
        if (location.canGetLocation()) {
            // Concatenating with "" turns the doubles into text, e.g. 28.61 becomes "28.61".
            lat = "" + location.getLatitude();
            lng = "" + location.getLongitude();
        }
        // The stored first and last name joined by one space; it is sent as modify_by and kept in
        // the corrected copy.
        String modifyBy = Utility.getStringPreferences(this, "first_name") + " " + Utility.getStringPreferences(this, "last_name");
        // The id card number comes from the original voter, not from the disabled field. The
        // edited columns come from text(), status_type is the fixed "3", and all other columns are
        // copied from voter.
        final VoterListModel corrected = new VoterListModel(voter.getId(), voter.getId_card_number(), text(edHouse), voter.getName_hi(),
                text(edName), voter.getDob(), text(edSex), text(edAge), voter.getAc_number(), voter.getPart_number(),
                voter.getSection_number(), voter.getSection_name(), voter.getFamily_size(), text(edRelativeRelation),
                text(edRelativeName), voter.getR_name_hi(), "3", voter.getMobile(), voter.getEmail(), text(edAddress),
                voter.getCity(), voter.getState(), voter.getCompany_id(), voter.getCreated_at(), voter.getUpdated_at(),
                voter.getCountry(), voter.getAdded_by(), voter.getConstituency(), voter.getVillage(), voter.getWard(),
                modifyBy, lat, lng, text(edCaste), text(edBoothNumber), text(edBoothName),
                voter.getVerify_status(), voter.getHead_of_family(), voter.getVote_status(), "2");
        if (CheckNet.IsInternet(this)) {
            // Disabled while the request runs so a second tap cannot send the correction twice.
            // Every non-success path below turns it back on, while success closes the screen.
            txtSubmit.setEnabled(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("company_id", preferenceCompanyId);
            params.put("employee_id", getPreferenceUserId);
            // Only the editable columns plus status_type, modify_by and the position go to the
            // server; the id tells it which voter to change.
            params.put("id", corrected.getId());
            params.put("name_en", corrected.getName_en());
            params.put("r_name_en", corrected.getR_name_en());
            params.put("r_type", corrected.getR_type());
            params.put("booth_name", corrected.getBooth_name());
            params.put("booth_number", corrected.getBooth_number());
            params.put("age", corrected.getAge());
            params.put("gender", corrected.getGender());
            params.put("address", corrected.getAddress());
            params.put("caste", corrected.getCaste());
            params.put("house_no", corrected.getHouse_no());
            params.put("status_type", corrected.getStatus_type());
            params.put("modify_by", modifyBy);
            params.put("lat", lat);
            params.put("lng", lng);
            RetrofitApiInterface.callApiInterfaceAssignlist().updateVoterList(getPreferenceToken, params).enqueue(new Callback<AddExpensesResponseModel>() {
                @Override
                public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response) {
                    AddExpensesResponseModel model = response.body();
                    // Success needs all three: HTTP 200, a parsed body, and its result flag set to
                    // true.
                    if (response.code() == 200 && model != null && model.isResult()) {
                        Toast.makeText(UpdateVoterDetail.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                        saveAndReturn(corrected);
                        return;
                    }
                    // An "Invalid Token" message logs out, any other parsed message is shown as a
                    // toast, and a missing body shows nothing. In all of these cases the button is
                    // enabled again.
                    if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                        Utility.logOut(UpdateVoterDetail.this);
                    } else if (model != null) {
                        Toast.makeText(UpdateVoterDetail.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    txtSubmit.setEnabled(true);
                }

                @Override
                public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                    // Nothing is stored locally on a network or parse failure, unlike the offline
                    // path, so the user has to tap submit again.
                    Toast.makeText(UpdateVoterDetail.this, "Correction not sent, please try again", Toast.LENGTH_SHORT).show();
                    txtSubmit.setEnabled(true);
                }
            });
        } else {
            // Offline: NetworkChangeReceiver sends the queued row with its status_type later.
            new SyncAddUpdateVoterDatabase(this).insertVoterDetails(corrected.getId(), corrected.getId_card_number(),
                    corrected.getHouse_no(), corrected.getName_hi(), corrected.getName_en(), corrected.getDob(),
                    corrected.getGender(), corrected.getAge(), corrected.getAc_number(), corrected.getPart_number(),
                    corrected.getSection_number(), corrected.getSection_name(), corrected.getFamily_size(),
                    corrected.getR_type(), corrected.getR_name_en(), corrected.getR_name_hi(), corrected.getStatus_type(),
                    corrected.getMobile(), corrected.getEmail(), corrected.getAddress(), corrected.getCity(),
                    corrected.getState(), preferenceCompanyId, corrected.getCreated_at(), corrected.getUpdated_at(),
                    corrected.getCountry(), corrected.getAdded_by(), corrected.getConstituency(), corrected.getVillage(),
                    corrected.getWard(), corrected.getModify_by(), lat, lng, corrected.getCaste(),
                    corrected.getBooth_number(), corrected.getBooth_name(), corrected.getVerify_status(), "2");
            // Runs saveAndReturn here too, so the caller gets the correction right away, before
            // the queued row is ever sent.
            saveAndReturn(corrected);
        }
    }

    /**
     * Keeps every column of the local copy (insertVoterDetails replaces the whole row) and returns
     * the corrected voter to the detail screen.
     */
    private void saveAndReturn(VoterListModel v) {
        // The row takes v's own company id and coordinates; for the corrected copy these are the
        // voter's company id and the position chosen in onClick. The last argument is
        // head_of_family.
        new VoterDatabase(this).insertVoterDetails(v.getId(), v.getId_card_number(), v.getHouse_no(), v.getName_hi(),
                v.getName_en(), v.getDob(), v.getGender(), v.getAge(), v.getAc_number(), v.getPart_number(),
                v.getSection_number(), v.getSection_name(), v.getFamily_size(), v.getR_type(), v.getR_name_en(),
                v.getR_name_hi(), v.getStatus_type(), v.getMobile(), v.getEmail(), v.getAddress(), v.getCity(),
                v.getState(), v.getCompany_id(), v.getCreated_at(), v.getUpdated_at(), v.getCountry(), v.getAdded_by(),
                v.getConstituency(), v.getVillage(), v.getWard(), v.getModify_by(), v.getLat(), v.getLng(), v.getCaste(),
                v.getBooth_number(), v.getBooth_name(), v.getVerify_status(), v.getHead_of_family());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VoterData", v);
        intent.putExtras(bundle);
        // "flag" tells the caller that a change was stored; the result is set before finish so it
        // reaches the caller.
        intent.putExtra("flag", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three values falls back to a single space when the preference is missing.
     */
    private void getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }
        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }
    }
}
