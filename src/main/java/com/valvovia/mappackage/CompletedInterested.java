/*
 * Loads the recorded answers of one prospect's form and shows them read-only. onCreate reads ids,
 * token and prospect name from string preferences and finds the container layout. If the device is
 * online, it posts them to the get-form-by-meeting endpoint through a Volley queue. The JSON
 * response becomes one row per form field, a disabled box holding the label and a text view
 * holding the value, added to the container, while a model per field is kept in
 * widgetsModleArrayList. A looping GIF serves as the progress indicator and is hidden when the
 * request fails or the response has been handled.
 */
package com.valvovia.mappackage;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.valvovia.R;
import com.valvovia.modlepackage.DynamicSpinnerListModle;
import com.valvovia.modlepackage.DynamicWidgetsModle;
import com.valvovia.modlepackage.DynamiceWidgetsApi;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedInterested extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Typeface typeface;

    /**
     * One queue per activity, created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Cleared on every response; in this class only allEds receives entries, one label box per
     * field.
     */
    private List<Spinner> allspinner;
    private List<CheckBox> allcheckBox;
    private List<EditText> allEds;

    private ProgressDialog progressDialog;

//    ******************************* ArrayList Declarations

    private ArrayList<DynamicSpinnerListModle> dynamicSpinnerArrayList;
    /**
     * One model per field of the latest response, in the order of the "data" array.
     */
    private ArrayList<DynamicWidgetsModle> widgetsModleArrayList;
    private ArrayList<DynamiceWidgetsApi> dynamiceWidgetsApiArrayList;

//******************************* Preference Declarations

    private String preferenceform_templateId, preferenceCompanyId, getPreferenceUserId, getPreferenceToken,
            getPreferenceProspectId,
            getPreferenceAreaId,
            getPreferencechildValue,
            prospectbyPreference,
            status, dateNTime;

    private LinearLayout intrestedDynamiceLinear;
    private TextView map_intres_ProspectName_, map_intres_submitbtn_;
    private ImageView map_intres_cancel_;

    /**
     * Assigned in completedIntrested before the request is queued, because both response paths
     * hide it.
     */
    private ImageView mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_interested);

        dynamicSpinnerArrayList = new ArrayList<>();
        widgetsModleArrayList = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        // The queue must exist before completedIntrested adds its request below.
        requestQueue = Volley.newRequestQueue(this);
        dynamiceWidgetsApiArrayList = new ArrayList<>();
        allEds = new ArrayList<>();
        allspinner = new ArrayList<>();
        allcheckBox = new ArrayList<>();
        // Runs before the request and the title are set, since both read the fields this fills.
        getPreferenceData();
        // The container must be found before any response arrives, because the response adds its
        // rows to it.
        createProspectInterestedWidgetInit();
        clickListenerSetUp();
        customFontSetup();
        getSupportActionBar().setTitle(Utility.actionBarTitle( this,prospectbyPreference));
        // Offline, no request is sent and the GIF is never loaded; only the alert is shown.
        if (CheckNet.IsInternet(this)) {
            completedIntrested();
        } else {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no more requests are processed once the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void createProspectInterestedWidgetInit() {

        intrestedDynamiceLinear = (LinearLayout) findViewById(R.id.compintrestedDynamiceLinearId);

    }

    private void clickListenerSetUp() {

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void customFontSetup() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

    }

    private void getPreferenceData() {



        // Each missing preference becomes a single space or an empty string, so the request body,
        // the Authorization header and the title always get a string.
        preferenceform_templateId = Utility.getStringPreferences(this, "form_templateId");
        if (preferenceform_templateId == null) {
            preferenceform_templateId = " ";
        }

        preferenceCompanyId = Utility.getStringPreferences(this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(this, "id");
        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }

        getPreferenceProspectId = Utility.getStringPreferences(this, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = "";
        }

        getPreferenceToken = Utility.getStringPreferences(this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }


        getPreferencechildValue = Utility.getStringPreferences(this, "childName");
        if (getPreferencechildValue == null) {
            getPreferencechildValue = "";
        }

        getPreferenceAreaId = Utility.getStringPreferences(this, "area_id");
        if (getPreferenceAreaId == null) {
            getPreferenceAreaId = "";
        }

        prospectbyPreference = Utility.getStringPreferences(this, "prospect_name");
        if (prospectbyPreference == null) {
            prospectbyPreference = "";
        }

    }

    /**
     * Delegates to onBackPressed, which also calls finish.
     */
    private void goBackActivity() {
        onBackPressed();
    }



    private void completedIntrested() {
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        // Glide loads the animated drawable into the image view that serves as the progress
        // indicator until a listener hides it.
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);

        // Request body keys: company_id, employee_id and prospect_id, taken from preferences.
        final Map<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);
        final JSONObject json11 = new JSONObject(params);
        JsonObjectRequest jsobj = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-form-by-meeting",
                json11,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response skips parsing, so the GIF stays visible in that case.
                        if (response != null) {
                            try {
                                Log.d("header_res", String.valueOf(response));
                                formTemlateDynamiceApiResponse(response);

                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only hides the GIF; no message is shown.
                        mProgressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headerParams = new HashMap<>();
                headerParams.put("Content-Type", "application/json");
                // The stored token is sent as the Authorization value exactly as saved.
                headerParams.put("Authorization", getPreferenceToken);
                return headerParams;
            }
        };
        // Volley adds timeout times multiplier on each retry: the first attempt waits 20000 ms,
        // the single retry waits 20000 + 20000 × 1.0 = 40000 ms, then the error listener runs.
        jsobj.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        requestQueue.add(jsobj);
    }


    /**
     * Indeterminate dialog that outside touches cannot dismiss; whoever shows it must dismiss it.
     */
    private void progressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void formTemlateDynamiceApiResponse(JSONObject response) {
        try {
            // The lists are emptied first so one response's fields are not mixed with an earlier
            // one's.
            widgetsModleArrayList.clear();
            allcheckBox.clear();
            allspinner.clear();
            allEds.clear();
            // Success is tested by comparing the "result" value as the string "true".
            if (response.getString("result").equals("true")) {
                JSONArray data = (JSONArray) response.getJSONArray("data");
                // Example: a data array of 3 entries adds 3 row layouts to the container and
                // leaves 3 items in allEds and in widgetsModleArrayList.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);

                    // Each field gets its own vertical row with 8-pixel top and bottom padding.
                    LinearLayout edits = new LinearLayout(this);
                    edits.setOrientation(LinearLayout.VERTICAL);
                    edits.setPadding(0, 8, 0, 8);


                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    edits.setLayoutParams(params);

                    // The label box is disabled and shows field_label only as a hint; its id is
                    // the entry's index.
                    EditText editText1 = new EditText(this);
                    editText1.setLayoutParams(params);
                    editText1.setTypeface(typeface);
                    editText1.setTextColor(0xff000000);
                    editText1.setBackgroundColor(0xffffffff);
                    editText1.setLayoutParams(params);
                    editText1.setHintTextColor(0xff000000);
                    editText1.setId(i);
                    editText1.setSingleLine();
                    editText1.setPadding(10, 10, 10, 10);
                    editText1.setEnabled(false);
                    editText1.setHint(jsonObject.getString("field_label"));
                    allEds.add(editText1);
                    edits.addView(editText1);

                    LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                    // Shows the recorded "value" of the field under its label.
                    TextView editText2 = new TextView(this);
                    editText2.setLayoutParams(editTextParams);
                    editText2.setTypeface(typeface);
                    editText2.setTextColor(0xff000000);
                    editText2.setBackgroundColor(0xffffffff);
                    editText2.setLayoutParams(params);
                    editText2.setId(i);
                    editText2.setPadding(10, 10, 10, 10);
                    editText2.setText(jsonObject.getString("value"));
                    edits.addView(editText2);
                    // The row is attached before its model is built, so if an entry lacks a key
                    // read below, its row stays on screen and the loop stops there.
                    intrestedDynamiceLinear.addView(edits);

                    // getString throws JSONException when id, field_label, field_type or value is
                    // missing; the catch below ends the loop and keeps the rows already added.
                    DynamicWidgetsModle modle = new DynamicWidgetsModle(jsonObject.getString("id"), jsonObject.getString("field_label"), jsonObject.getString("field_type"), jsonObject.getString("value"));
                    widgetsModleArrayList.add(modle);

                }

            } else {
                // An "Invalid Token" message logs the user out; any other failure result leaves
                // the screen empty without notice.
                if (response.has("message") && response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(this);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached after success, after a failure result and after any caught exception.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Row adapter backed by the list passed to its constructor, which is separate from the
     * activity's field of the same name.
     */
    public class DynamiceDetailAdapter extends RecyclerView.Adapter<DynamiceDetailAdapter.MyViewHolder> {

        private List<DynamicWidgetsModle> widgetsModleArrayList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private EditText editText, textarea;
            private CheckBox checkBox;
            private Spinner spinner;

            public MyViewHolder(View itemView) {
                super(itemView);

                // The font is loaded from assets each time a holder is created and applied to both
                // text boxes.
                Typeface fc = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");

                editText = (EditText) itemView.findViewById(R.id.intrested_textBox_id);
                editText.setTypeface(fc);

                textarea = (EditText) itemView.findViewById(R.id.intrested_textarea_id);
                textarea.setTypeface(fc);

                checkBox = (CheckBox) itemView.findViewById(R.id.intrested_checkBox_id);

                spinner = (Spinner) itemView.findViewById(R.id.intrested_spinner_id);

            }
        }

        public DynamiceDetailAdapter(List<DynamicWidgetsModle> widgetsModleArrayList) {
            this.widgetsModleArrayList = widgetsModleArrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_detail_recycle_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The field type picks the widget: textbox, textarea and checkbox receive the label
            // text, dropdown leaves the spinner unchanged, and any other type sets nothing.
            if (holder != null) {
                if (widgetsModleArrayList.get(position) != null) {
                    if (widgetsModleArrayList.get(position).getField_type().equals("textbox")) {
                        holder.editText.setText(widgetsModleArrayList.get(position).getField_label());

                    }
                    if (widgetsModleArrayList.get(position).getField_type().equals("textarea")) {
                        holder.textarea.setText(widgetsModleArrayList.get(position).getField_label());

                    }
                    if (widgetsModleArrayList.get(position).getField_type().equals("checkbox")) {
                        holder.checkBox.setText(widgetsModleArrayList.get(position).getField_label());

                    }
                    if (widgetsModleArrayList.get(position).getField_type().equals("dropdown")) {


                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            // One row per model in the adapter's list.
            return widgetsModleArrayList.size();
        }
    }

}
