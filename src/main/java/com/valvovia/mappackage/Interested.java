/*
 * Shows a screen where a field user picks a form template for a prospect, fills in a form built at
 * run time from that template, and records the visit as a completed, interested meeting. The
 * template list comes from a Retrofit call when online, or from the meeting passed in the intent
 * when offline. Choosing a template builds text fields, dropdowns and check boxes, first from the
 * meeting's stored form through callCode and then again from the server's get-form-template reply.
 * Submit checks the widgets, sends field ids paired with values, then posts or stores the
 * meeting-complete record and closes with result 501. When the intent carries earlier answers, the
 * server-built form is filled from them and locked instead.
 */
package com.valvovia.mappackage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvovia.CheckNet;
import com.valvovia.ConstantApi;
import com.valvovia.MyLocation;
import com.valvovia.ValvoviaApplication;
import com.valvovia.R;
import com.valvovia.modlepackage.DynamicSpinnerListModle;
import com.valvovia.modlepackage.DynamicWidgetsModle;
import com.valvovia.modlepackage.DynamiceWidgetsApi;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.FormDatabase;
import com.valvovia.sqlitepackage.MeetingCompleteDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Interested extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, retrofit2.Callback {
    /**
     * Read from the token preference in getPreferenceData, with a single space when it is missing.
     * It is static so the static meetingCompleteApi can use it: every Volley request here sends it
     * as the Authorization header, and the Retrofit call passes it as its first argument.
     */
    private static String getPreferenceToken;
    private static final Handler handler = new Handler();
    private TextView map_intres_submitbtn_, map_intres_ProspectName_;
    private RecyclerView intresteRecyclerView;
    private ImageView map_intres_cancel_;
    private List<String> categories;
    private Spinner spinnerdropdown, map_intres_spinner_;
    private SpinnerAdapterClass spinnerAdapterClass;
    private Typeface typeface;
    private RecyclerView.LayoutManager mLayoutManager;
    private DynamiceDetailAdapter dynamiceDetailAdapter;
    /**
     * Holds one model per built field. formTemlateDynamiceApiResponse clears it before rebuilding,
     * while callCode only appends to it.
     */
    private ArrayList<DynamicWidgetsModle> widgetsModleArrayList;
    /**
     * Template entries for the chooser, filled from the Retrofit reply or from the meeting's
     * forms, as id and name pairs.
     */
    private ArrayList<DynamicSpinnerListModle> dynamicSpinnerArrayList;
    private ArrayList<DynamiceWidgetsApi> dynamiceWidgetsApiArrayList;
    /**
     * spinnerItemSelected holds the chosen template's name, which goSubmit sends as the meeting's
     * reason. The getPreference strings are read once in getPreferenceData, and a missing
     * preference becomes a single space or an empty string, so none of them is null when it goes
     * into a request.
     */
    private String preferenceCompanyId, preferenceform_templateId, spinnerItemSelected,
            getPreferenceUserId, getPreferenceProspectId, getPreferenceAreaId,
            getPreferencecheckinTime, getPreferenceAssignedId, getPreferencechildValue,
            getPreferencecheckinTimeforDatabase, strProspectName, strFormData, strFormField, categoryData;
    private LinearLayout intrestedDynamiceLinear;
    /**
     * frmId and keyArrayList are rebuilt on each submit and read by the same index: entry i of
     * frmId is the field id whose value is entry i of keyArrayList.
     */
    private ArrayList<String> listIdSequence, valueArrayList, keyArrayList, frmId;
    /**
     * allEds, allspinner and allcheckBox hold the live input widgets of the current form in the
     * order they were built. Submit and the prefill step both read them in that order, so each
     * form build clears them first.
     */
    private List<EditText> allEds;
    /**
     * Set by the SpinnerAdapterClass constructor to the list the chooser shows, so position p in
     * the chooser's listener maps to listModles.get(p).
     */
    private ArrayList<DynamicSpinnerListModle> listModles;
    private ArrayList<String> arraylistlable;
    private HashMap<String, String> hashMapid;
    private List<Spinner> allspinner;
    private List<CheckBox> allcheckBox;
    /**
     * Static so that the static meetingCompleteApi can reach it. It is the app's one queue, so it
     * outlives this screen.
     */
    private static RequestQueue requestQueue;
    /**
     * Application context for the static meetingCompleteApi, set in onCreate.
     */
    private static Context appContext;
    private ImageView mProgressBar;
    ArrayAdapter<String> dataAdapter;
    private CheckBox checkBox;
    private HashMap<String, String> keyValueHashMapAllWidgets;
    private String status, historyCheckoutTime, meetingType, option;
    private String dateNTime, date, yy, mm, dd, bothDateNTime, oppositDateFormat, apiResponseresult;
    /**
     * Boxed and null until getLocation gets a fix. Joining a null Double with "" gives the text
     * "null", and that text is what the requests and the database then receive.
     */
    private Double longitude, latitude;
    private EditText editText1, editText;
    private int j = 0;
    private int m = 0;
    private int l = 0;
    private int counter = 0;
    private MyLocation myLocation;
    /**
     * From the DigitalFrom extra. When true, the title uses the prospect name, and back or up
     * closes the screen without the data-loss prompt.
     */
    private boolean digitalFrom;
    private int add = 0;
    /**
     * Comma-split from the formData and field_id extras. When strFormDataArray is set, the
     * server-built form is filled from it and locked; for example formData "Ann,Large" with
     * field_id "7,9" gives the value "Large" to the dropdown whose id is 9.
     */
    private String[] strFormDataArray, strFormFieldId;

    private LinearLayout parentlinear;
    RouteModel.Data.Meeting meeting;
    /**
     * Returned to the caller under the some_key extra. It stays "0" unless a submit gets past
     * validation, which sets it to "1".
     */
    public String submitClicked = "0";

    /**
     * The order of steps matters here. Views are looked up before the listener and font setup that
     * use them, the shared queue and application context are stored before any request can run,
     * and the intent extras are read before the title, the template chooser and the template
     * download that depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the content view is attached, so the window is laid
        // out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interested);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_bg));
        // Initializing arraylist
        dynamicSpinnerArrayList = new ArrayList<>();
        widgetsModleArrayList = new ArrayList<>();
        valueArrayList = new ArrayList<>();
        keyArrayList = new ArrayList<>();
        frmId = new ArrayList<>();
        listIdSequence = new ArrayList<>();
        submitClicked = "0";
        //Initializig RequestQueue
        requestQueue = ValvoviaApplication.requestQueue(this);
        appContext = getApplicationContext();
        //Arraylist Intialization
        dynamiceWidgetsApiArrayList = new ArrayList<>();
        //Arraylist
        allEds = new ArrayList<>();
        allspinner = new ArrayList<>();
        allcheckBox = new ArrayList<>();
        hashMapid = new HashMap<String, String>();
        arraylistlable = new ArrayList<String>();
        keyValueHashMapAllWidgets = new HashMap<String, String>();

        // Intializing menthods
        getPreferenceData();
        // createProspectInterestedWidgetInit must run before clickListenerSetUp and
        // customFontSetup, which both use the submit view it finds, and before the chooser
        // listener is set below.
        arrayListInit();
        createProspectInterestedWidgetInit();
        clickListenerSetUp();
        customFontSetup();
        // These extras steer the screen. meeting supplies the offline template list and the fields
        // for callCode, category preselects a template, and formData with field_id turn the form
        // into a filled, read-only view.
        meeting = (RouteModel.Data.Meeting) getIntent().getSerializableExtra("MeetingObject");
        strFormData = getIntent().getStringExtra("formData");
        strProspectName = getIntent().getStringExtra("ProspectName");
        categoryData = getIntent().getStringExtra("category");
        digitalFrom = getIntent().getBooleanExtra("DigitalFrom", false);
        strFormField = getIntent().getStringExtra("field_id");
        meetingType = getIntent().getStringExtra("meetingType");
        option = getIntent().getStringExtra("option");

        // The title is the meeting's title, or its name when the title is empty; in the digital
        // flow it is the prospect name. Any non-empty formData then replaces it with the fixed
        // string resource.
        if (!digitalFrom) {
            if (TextUtils.isEmpty(meeting.getTitle())) {
                getSupportActionBar().setTitle(Utility.actionBarTitle(this, meeting.getName()));
            } else {
                getSupportActionBar().setTitle(Utility.actionBarTitle(this, meeting.getTitle()));
            }
        } else {
            getSupportActionBar().setTitle(Utility.actionBarTitle(this, strProspectName));
        }


        if (!TextUtils.isEmpty(strFormData)) {
            // The split does no trimming, so "a, b" yields "a" and " b". The pieces are matched
            // later against widget text as they stand.
            strFormDataArray = strFormData.split(",");
            getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.scoutinterested)));

        }
        if (!TextUtils.isEmpty(strFormField)) {
            strFormFieldId = strFormField.split(",");
        }
        // Each template chosen here rebuilds the form. callCode builds it at once from the
        // meeting, and the finally block always asks the server for the same template, whose reply
        // rebuilds it again. A failure in callCode, such as a missing meeting or a non-numeric
        // field id, is swallowed so the server request still goes out.
        map_intres_spinner_.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    String formTemplateId = listModles.get(position).getId();
                    // categoryData overrides the chosen row only while it is non-empty.
                    // setUpSpinnerAdapter clears it when it finds a matching row, before it
                    // selects that row, so the override stays in force only when the category
                    // matched no row; in that case every selection loads the category's template.
                    if (!TextUtils.isEmpty(categoryData)) {
                        formTemplateId = categoryData;
                    }
                    try {

                        callCode(formTemplateId);
                    } catch (Exception e) {
                        //do nothing
                    } finally {
                        formTemlateDynamiceApi(formTemplateId);
                        // formTemplateDataApi reads the chosen template from this preference.
                        Utility.setStringPreferences(Interested.this, "form_template_id", formTemplateId);
                        // The template name is kept both in spinnerItemSelected, which goSubmit
                        // sends as the reason, and in a preference.
                        spinnerItemSelected = listModles.get(position).getFormName();
                        Utility.setStringPreferences(Interested.this, "spinnerItemSelect", spinnerItemSelected);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the stored name becomes a single space, while
                // spinnerItemSelected keeps its last value.
                Utility.setStringPreferences(Interested.this, "spinnerItemSelect", " ");

            }
        });


        // Online, the template list comes from the server through interestedProspectApi. Offline,
        // it is built from the forms that the meeting carries. With no network and no meeting, no
        // adapter is set and no template request is made.
        if (CheckNet.IsInternet(this)) {
            interestedProspectApi();
        } else if (meeting != null) {

            // Each form of the meeting becomes one chooser entry, keeping the meeting's order.
            for (int i = 0; i < meeting.getForm().size(); i++) {
                RouteModel.Data.Form form = meeting.getForm().get(i);
                DynamicSpinnerListModle route = new DynamicSpinnerListModle(form.getId(), form.getName());
                dynamicSpinnerArrayList.add(route);

            }
            setUpSpinnerAdapter(dynamicSpinnerArrayList);
        }


    }

    /**
     * Finds the template chooser, the container that receives the built widgets, the submit view
     * and the recycler view. The drop-down offset is given in pixels.
     */
    private void createProspectInterestedWidgetInit() {
        //ScoutInterested
        map_intres_spinner_ = (Spinner) findViewById(R.id.map_intres_spinner_id);
        map_intres_spinner_.setDropDownVerticalOffset(43);
        intrestedDynamiceLinear = (LinearLayout) this.findViewById(R.id.intrestedDynamiceLinearId);
        map_intres_submitbtn_ = (TextView) findViewById(R.id.map_intres_submitbtn_id);
        intresteRecyclerView = (RecyclerView) this.findViewById(R.id.intresteRecyclerViewId);
    }

    // Builds the form widgets from the form data stored with the meeting

    public void callCode(String formtemplate) {

        // Only the form whose id equals formtemplate, ignoring case, is built; when nothing
        // matches, the container is just emptied. Field ids are parsed as ints and used as view
        // ids, so a non-numeric id throws NumberFormatException out of this method, and the
        // chooser listener catches it.
        final ArrayList<RouteModel.Data.Form> forms = meeting.getForm();
        // Each selection replaces the form, as the server response does.
        intrestedDynamiceLinear.removeAllViews();
        allEds.clear();
        allcheckBox.clear();
        allspinner.clear();
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).getId().equalsIgnoreCase(formtemplate)) {
                final ArrayList<RouteModel.Data.FormData> formData = forms.get(i).getForm_data();
                for (int j = 0; j < formData.size(); j++) {
                    // The font is loaded from assets once per field. Text fields use this light
                    // font, while labels and check boxes use the typeface field set in
                    // customFontSetup.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(8, 8, 8, 8);
                    LinearLayout.LayoutParams p12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(p12);
                    // A text box is added as the inflated activity_form view itself, not inside
                    // the per-field linearLayout, which it does not use. A label of "mobile no",
                    // in any letter case, switches the keyboard to numbers.
                    if (formData.get(j).getField_type().equalsIgnoreCase("textbox")) {

                        View view = getLayoutInflater().inflate(R.layout.activity_form, null);
                        EditText editText = (EditText) view.findViewById(R.id.form_text);
                        editText.setTypeface(typeface);
                        editText.setId(Integer.parseInt(formData.get(j).getId()));
                        editText.setHint(formData.get(j).getField_label());
                        if (formData.get(j).getField_label().equalsIgnoreCase("mobile no")) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        editText.setPadding(2, 2, 2, 2);
                        intrestedDynamiceLinear.addView(view);
                        allEds.add(editText);
                    }

                    // Built like a text box but keeps the layout's own input type. It joins
                    // allEds, so submit treats it as a required text field.
                    if (formData.get(j).getField_type().equalsIgnoreCase("textarea")) {

                        View view = getLayoutInflater().inflate(R.layout.activity_form, null);
                        EditText editText1 = (EditText) view.findViewById(R.id.form_text);
                        editText1.setId(Integer.parseInt(formData.get(j).getId()));
                        editText1.setHint(formData.get(j).getField_label());
                        editText1.setTypeface(typeface);
                        editText1.setPadding(2, 2, 2, 2);
                        allEds.add(editText1);
                        intrestedDynamiceLinear.addView(view);
                    }
                    // The spinner is first registered with this activity as its listener and then
                    // given its own listener below. A spinner holds one listener, so the second
                    // one replaces the first.
                    if (formData.get(j).getField_type().equalsIgnoreCase("dropdown")) {
                        Spinner spinner = new Spinner(this);
                        spinner.setLayoutParams(p12);
                        spinner.setBackgroundColor(Color.WHITE);
                        spinner.setLayoutParams(p12);
                        spinner.setBackgroundResource(R.drawable.spinner_popup);
                        spinner.setOnItemSelectedListener(Interested.this);
                        spinner.setId(Integer.parseInt(formData.get(j).getId()));
                        spinner.setPadding(2, 2, 2, 2);
                        allspinner.add(spinner);
                        linearLayout.addView(spinner);
                        intrestedDynamiceLinear.addView(linearLayout);
                        String spinnerLable = formData.get(j).getField_label();
                        String spinnerdata = formData.get(j).getField_data();
                        // The label becomes position 0 and the comma-split values follow. A label
                        // "Size" with data "S,M,L" gives [Size, S, M, L], and submit treats
                        // position 0 as no choice.
                        String[] pieces = spinnerdata.split(",");
                        ArrayList<String> spinnerlist = new ArrayList<String>(pieces.length);
                        spinnerlist.add(spinnerLable);
                        for (int a = 0; a < pieces.length; a++) {
                            spinnerlist.add(pieces[a]);
                        }
                        // dataAdapter keeps only the adapter of the last dropdown built.
                        dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_layout, R.id.spinnerTxt, spinnerlist);
                        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_layout);
                        spinner.setAdapter(dataAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {

                                // Child 0 is the view that shows the current choice in the closed
                                // spinner; it is turned black on each selection.
                                if (arg0.getChildAt(0) instanceof TextView) {
                                    ((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }
                    // Only data that contains a comma yields a label and one box per value. Data
                    // without a comma leaves the container empty here, while
                    // formTemlateDynamiceApiResponse builds a single box for that case. Either way
                    // the container is added.
                    if (formData.get(j).getField_type().equalsIgnoreCase("checkbox")) {
                        String checkboxData = formData.get(j).getField_data();

                        if (checkboxData.contains(",")) {
                            String[] valueSplitArray = checkboxData.split(",", 0);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                            final TextView textView = new TextView(this);
                            textView.setLayoutParams(p);
                            textView.setTypeface(this.typeface);
                            textView.setTextColor(getResources().getColor(R.color.editHintColor));
                            textView.setBackgroundColor(Color.WHITE);
                            textView.setLayoutParams(p12);
                            textView.setTextSize(15);
                            textView.setSingleLine();
                            textView.setPadding(10, 10, 10, 10);
                            textView.setText(formData.get(j).getField_label());
                            linearLayout.addView(textView);
                            for (int b = 0; b < valueSplitArray.length; b++) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                CheckBox checkBox = new CheckBox(this);
                                checkBox.setLayoutParams(layoutParams);
                                checkBox.setTypeface(this.typeface);
                                checkBox.setTextColor(getResources().getColor(R.color.editHintColor));
                                checkBox.setLayoutParams(p12);
                                checkBox.setHighlightColor(Color.BLACK);
                                checkBox.setButtonDrawable(R.drawable.unchecked);
                                // Every box of one field shares the field's id, so submit sends
                                // that id once for each checked value. For example, data "A,B,C"
                                // with A and C checked sends the field id twice, paired with A and
                                // with C.
                                checkBox.setId(Integer.parseInt(formData.get(j).getId()));
                                checkBox.setTextSize(15);
                                checkBox.setPadding(8, 8, 8, 8);
                                checkBox.setText(valueSplitArray[b]);
                                allcheckBox.add(checkBox);
                                checkBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The drawable swap applies only to the box tapped.
                                        CheckBox checkBox1 = (CheckBox) v;
                                        boolean value = checkBox1.isChecked();
                                        if (value) {
                                            checkBox1.setButtonDrawable(R.drawable.checkboxruntime);
                                        } else {
                                            checkBox1.setButtonDrawable(R.drawable.unchecked);
                                        }
                                    }
                                });
                                linearLayout.addView(checkBox);
                            }
                        }
                        intrestedDynamiceLinear.addView(linearLayout);
                    }
                    // Each field, whatever its type, also gets a model in widgetsModleArrayList
                    // and makes the submit view visible. A template with no fields leaves the
                    // submit view as it was.
                    DynamicWidgetsModle dynamicWidgetsModle = new DynamicWidgetsModle(formData.get(j).getId(), formData.get(j).getField_label(), formData.get(j).getField_type(), formData.get(j).getField_data());
                    widgetsModleArrayList.add(dynamicWidgetsModle);
                    map_intres_submitbtn_.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Only the submit view is wired to this listener. Demo users get an alert, and nothing is
     * sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.map_intres_submitbtn_id: {
                if (Utility.getBooleanPreferences(Interested.this, "DemoUser")) {
                    Utility.showDemoAlert(Interested.this);

                } else {

                    try {
                        // The loops collect values and ids in this order: every text field, then
                        // each checked box, then every dropdown. That order is what pairs frmId
                        // with keyArrayList later.
                        frmId.clear();

                        String strEt[] = new String[allEds.size()];
                        for (int i = 0; i < allEds.size(); i++) {
                            strEt[i] = allEds.get(i).getText().toString();
                            final String strEtId = String.valueOf(allEds.get(i).getId());
                            frmId.add(strEtId);
                        }

                        // An unchecked box leaves a null slot in strCheckBox and adds no id.
                        String strCheckBox[] = new String[allcheckBox.size()];
                        for (int i = 0; i < allcheckBox.size(); i++) {

                            if (allcheckBox.get(i).isChecked()) {
                                strCheckBox[i] = allcheckBox.get(i).getText().toString();
                                final String strchkBox = String.valueOf(allcheckBox.get(i).getId());
                                frmId.add(strchkBox);
                            }
                        }

                        String strspinner[] = new String[allspinner.size()];
                        for (int i = 0; i < allspinner.size(); i++) {

                            // An untouched dropdown still has position 0 selected, which is its
                            // label, so the submit stops until a value is picked.
                            if (allspinner.get(i).getSelectedItemPosition() == 0) {
                                Toast.makeText(Interested.this, getString(R.string.scoutRequiredFields), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reaching this point means the dropdown holds a real choice, and its
                            // text is the value that gets sent.
                            strspinner[i] = allspinner.get(i).getSelectedItem().toString();
                            final String strSpinnerId = String.valueOf(allspinner.get(i).getId());
                            frmId.add(strSpinnerId);

                        }

                        keyArrayList.clear();
                        valueArrayList.clear();

                        int lengthTextbox = strEt.length;
                        int lengthCheckbox = strCheckBox.length;
                        int lengthSpinner = strspinner.length;
                        add = lengthTextbox + lengthCheckbox + lengthSpinner;
                        // addvalue starts at 1 and grows by one for each empty text field, so it
                        // still equals 1 only when all text fields are filled. Unchecked boxes and
                        // their null slots do not count.
                        int addvalue = 1;
                        for (int i = 0; i < strEt.length; i++) {
                            String et = strEt[i];
                            // Empty text fields are never sent. Each one raises addvalue instead,
                            // and the check after the loops stops the submit.
                            if (et.isEmpty()) {
                                Toast.makeText(Interested.this, getString(R.string.scoutRequiredFields), Toast.LENGTH_SHORT).show();
                                addvalue++;

                            } else {
                                keyArrayList.add(et);
                            }
                        }
                        for (int i = 0; i < strCheckBox.length; i++) {
                            String chec = strCheckBox[i];
                            // Null slots from unchecked boxes become empty strings and are
                            // dropped, just as their ids were never added.
                            if (chec == null) {
                                chec = "";
                            }
                            if (!chec.isEmpty()) {
                                keyArrayList.add(chec);
                            }
                        }
                        for (int i = 0; i < strspinner.length; i++) {
                            String et = strspinner[i];

                            if (!et.isEmpty()) {
                                keyArrayList.add(et);
                            }
                        }
                        // Here frmId and keyArrayList are read by the same index. For example,
                        // text fields 4 and 5 holding "Ann" and "Lee", a checked box "Yes" of
                        // field 6 and dropdown 7 set to "M" give ids [4, 5, 6, 7] and values [Ann,
                        // Lee, Yes, M].
                        if (addvalue == 1) {
                            List<Sample> sampleList = new ArrayList<>();
                            List<Sample> sample1 = new ArrayList<>();
                            // Both markers are set before anything is sent, so the caller sees "1"
                            // even if the requests later fail.
                            submitClicked = "1";
                            ConstantApi.submitCheckIn = "1";
                            // Builds two Sample lists from the same index, one of ids and one of
                            // values, for formTemplateDataApi.
                            for (int i = 0; i < keyArrayList.size(); i++) {
                                Sample sample3 = new Sample();
                                sample3.setId(frmId.get(i));
                                sampleList.add(sample3);
                                Sample sample4 = new Sample();
                                sample4.setId(keyArrayList.get(i));
                                sample1.add(sample4);
                            }
                            // The form values go first, then goSubmit records the meeting and
                            // closes the screen. Requests already queued on the shared queue keep
                            // running after the screen is gone.
                            formTemplateDataApi(sampleList, sample1);
                            goSubmit();
                        } else {
                            Toast.makeText(Interested.this, getString(R.string.scoutRequiredFields), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception m) {
                        m.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    /**
     * Asks before leaving only when some text field holds text. Dropdowns and check boxes are not
     * counted, so a form with only boxes ticked closes at once.
     */
    public void fillDataValidation() {

        int i = 0;
        for (int j = 0; j < allEds.size(); j++) {
            if (!TextUtils.isEmpty(allEds.get(j).getText().toString())) {
                i++;
            }
        }
        if (i >= 1) {
            closingDialog();
        } else {
            finishActivity();
        }

    }

    /**
     * Up in the action bar takes the same path as back: the digital flow closes at once, and
     * otherwise fillDataValidation decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                if (digitalFrom) {
                    finishActivity();
                } else {
                    fillDataValidation();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        if (digitalFrom) {
            finishActivity();
        } else {
            fillDataValidation();
        }
    }


    /**
     * The dialog is not cancelable, so tapping outside it or pressing back does not dismiss it. OK
     * closes the screen through finishActivity, and Cancel keeps the screen open. From API 21 on,
     * the dialog uses the app's dialog theme.
     */
    private void closingDialog() {

        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setMessage(Utility.actionBarTitle(this, getString(R.string.datalost)));
            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishActivity();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            //to change the button typeface
            final AlertDialog alertDialog = builder.create();
            // The buttons are styled in onShow because getButton returns them only once the dialog
            // has been created and shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
                    Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    btnPositive.setTypeface(tf);
                    btnNegative.setTypeface(tf);
                }
            });
            alertDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Every finish in this class goes through here, with result code 501 and submitClicked under
     * some_key, so the caller can tell a submitted visit from a closed one.
     */
    public void finishActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("some_key", submitClicked);
        setResult(501, returnIntent);
        finish();
    }

    // Array list data for spinner filling
    private void arrayListInit() {
        categories = new ArrayList<String>();
        categories.add("Choose the packages");
        categories.add("Availability");
        categories.add("Good prospects");
    }

    //OnClick Listener Initialising
    private void clickListenerSetUp() {
        map_intres_submitbtn_.setOnClickListener(this);
    }

    //Custome font
    private void customFontSetup() {
        // The typeface set here is also used for check box labels in the built forms, so it must
        // be set before any form is built; onCreate does this before the chooser can fire.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        map_intres_submitbtn_.setTypeface(typeface);
    }


    //SharedPreferences Data Getting Method
    private void getPreferenceData() {
        // A missing company, user or token preference becomes a single space, and the others
        // become an empty string, so each value stays non-null for the JSON bodies and headers.
        // Values are read once in onCreate, so changes made while the screen is open are not seen.
        preferenceform_templateId = Utility.getStringPreferences(Interested.this, "form_templateId");
        if (preferenceform_templateId == null) {
            preferenceform_templateId = " ";
        }
        preferenceCompanyId = Utility.getStringPreferences(Interested.this, "company_id");
        if (preferenceCompanyId == null) {
            preferenceCompanyId = " ";
        }

        getPreferenceUserId = Utility.getStringPreferences(Interested.this, "id");

        if (getPreferenceUserId == null) {
            getPreferenceUserId = " ";
        }
        getPreferenceProspectId = Utility.getStringPreferences(Interested.this, "assignedProspectId");
        if (getPreferenceProspectId == null) {
            getPreferenceProspectId = "";
        }
        getPreferenceToken = Utility.getStringPreferences(Interested.this, "token");
        if (getPreferenceToken == null) {
            getPreferenceToken = " ";
        }

        getPreferencechildValue = Utility.getStringPreferences(Interested.this, "assignedchildName");
        if (getPreferencechildValue == null) {
            getPreferencechildValue = "";
        }

        getPreferenceAreaId = Utility.getStringPreferences(Interested.this, "area_id");
        if (getPreferenceAreaId == null) {
            getPreferenceAreaId = "";
        }
        getPreferenceAssignedId = Utility.getStringPreferences(Interested.this, "assigned_Id");
        if (getPreferenceAssignedId == null) {
            getPreferenceAssignedId = "";
        }
        getPreferencecheckinTime = Utility.getStringPreferences(Interested.this, "checkinTime");
        if (getPreferencecheckinTime == null) {
            getPreferencecheckinTime = "";
        }
        getPreferencecheckinTimeforDatabase = Utility.getStringPreferences(Interested.this, "inTime");
        if (getPreferencecheckinTimeforDatabase == null) {
            getPreferencecheckinTimeforDatabase = "";
        }
    }


    //Spinner Adapter set data
    private void setUpSpinnerAdapter(ArrayList<DynamicSpinnerListModle> listModles) {
        spinnerAdapterClass = new SpinnerAdapterClass(this, android.R.layout.simple_spinner_item, listModles);
        spinnerAdapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        map_intres_spinner_.setAdapter(spinnerAdapterClass);
        int i = 0;
        for (DynamicSpinnerListModle listModle : listModles) {
            i++;
            if (!TextUtils.isEmpty(categoryData) && listModle.getId().equalsIgnoreCase(categoryData)) {
                spinnerItemSelected = listModle.getFormName();
                categoryData = "";
                break;
            }
        }
        // selects the matching category, or the last entry when none matches
        map_intres_spinner_.setSelection(i - 1);
        map_intres_spinner_.setVisibility(View.VISIBLE);

    }


    /**
     * Runs the same back handling as the hardware key, including the data-loss prompt.
     */
    private void goBackActivity() {
        this.onBackPressed();
    }


    /**
     * Sets the shared ConstantApi flags that mark the visit as interested, stamps the time, and
     * refreshes the location before building the record. Online, the record goes to
     * meetingCompleteApi and the screen closes at once without waiting for a reply. Offline, the
     * same fields go straight into MeetingCompleteDatabase.
     */
    private void goSubmit() {
        ConstantApi.flagForInterested = "intrested";
        ConstantApi.checkInInterested = "yes";
        ConstantApi.checkInNotInterested = "no";
        dateNTime = getDateNTime();
        // getLocation must run before the record is built, because lat and lng are read from the
        // fields it sets.
        getLocation();
        if (CheckNet.IsInternet(Interested.this)) {
            progressDialog();
            String checkOutTime = checkOutTimeFunction();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("prospect_id", getPreferenceProspectId);
            hashMap.put("company_id", preferenceCompanyId);
            hashMap.put("employee_id", getPreferenceUserId);
            hashMap.put("area_id", getPreferenceAreaId);
            hashMap.put("assigned_id", getPreferenceAssignedId);
            hashMap.put("intrested", "yes");
            hashMap.put("not_intrested", "no");
            hashMap.put("check_in", getPreferencecheckinTime);
            hashMap.put("check_out", checkOutTime);
            // reason carries the name of the chosen template, not free text.
            hashMap.put("reason", spinnerItemSelected);
            hashMap.put("meeting_type", meetingType);
            hashMap.put("option", option);
            hashMap.put("date_time", dateNTime);
            hashMap.put("lat", "" + latitude);
            hashMap.put("lng", "" + longitude);

            meetingCompleteApi(hashMap);
            // The progress image is hidden right after the request is queued, not when the reply
            // arrives.
            mProgressBar.setVisibility(View.GONE);
            gotoCompletedProspect();
        } else {
            String checkOutTime = checkOutTimeFunction();
            MeetingCompleteDatabase meetingCompleteDatabase = new MeetingCompleteDatabase(this);
            meetingCompleteDatabase.insertMeeting(getPreferenceAreaId, getPreferenceProspectId, preferenceCompanyId, getPreferenceUserId, getPreferenceAssignedId,
                    "yes", "no", getPreferencecheckinTime, checkOutTime, spinnerItemSelected, meetingType, option,
                    dateNTime, latitude + "", longitude + "");
            gotoCompletedProspect();
        }

    }

    //Date Formate
    private String getDateNTime() {
        // The first formatted time is overwritten, so only the 24-hour clock is used. Calendar
        // months start at 0, hence the +1. Month and day are not zero-padded, so month index 2,
        // day 5 and 14:07:09 give the year followed by -3-5 14:07:09. The method also leaves yy,
        // mm, dd, oppositDateFormat and bothDateNTime set as a side effect.
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        String timecurrent = simpleDateFormat.format(calender.getTime());
        timecurrent = simpleTimeFormat.format(calender.getTime());
        yy = String.valueOf(calender.get(Calendar.YEAR));
        mm = String.valueOf(calender.get(Calendar.MONTH));
        String momthFormat = String.valueOf(Integer.parseInt(mm) + 1);
        dd = String.valueOf(calender.get(Calendar.DAY_OF_MONTH));
        oppositDateFormat = yy + "-" + momthFormat + "-" + dd;
        bothDateNTime = oppositDateFormat + " " + timecurrent;
        return bothDateNTime;
    }


    //Location Current
    private void getLocation() {
        if (CheckNet.IsInternet(this)) {
            myLocation = new MyLocation(this);
            if (myLocation.canGetLocation()) {
                longitude = myLocation.getLongitude();
                latitude = myLocation.getLatitude();
                Log.v("longitude", longitude + "");

            }
        }
    }


    /**
     * Feeds the template chooser. Its constructor also points the activity's listModles at the
     * given list, which is how the chooser listener turns a position into a template. Its own
     * getPreferenceToken and getPreferenceUserId fields hide the activity's fields of the same
     * name inside this class.
     */
    public class SpinnerAdapterClass extends ArrayAdapter {
        LayoutInflater inflater;
        private String getPreferenceToken, getPreferenceUserId;

        public SpinnerAdapterClass(Context context, int simple_spinner_item, ArrayList<DynamicSpinnerListModle> Pdata) {
            super(context, simple_spinner_item, Pdata);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listModles = Pdata;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            return getCustomView(position, convertView, parent);


        }

        /**
         * Used for both the closed chooser and its drop-down rows. A new row is inflated on every
         * call, convertView is not reused, and the font is loaded from assets each time.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");

            View row = inflater.inflate(R.layout.simple_spinner_layout, parent, false);
            TextView label = (TextView) row.findViewById(R.id.spinnerTxt);
            label.setText(listModles.get(position).getFormName());
            label.setTypeface(tf);
            String arrayListIdValues = listModles.get(position).getId();

            return row;
        }

    }


    // Loads the form templates of the prospect through Retrofit
    private void interestedProspectApi() {
        // The reply arrives on this activity's onResponse or onFailure, because the activity
        // itself is passed as the Retrofit callback.
        progressDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);

        Call call = RetrofitApiInterface.
                callApiInterfaceAssignlist().getinterestedProspect(getPreferenceToken, params);
        call.request().newBuilder().tag("hello").build();
        call.enqueue(this);
    }

    /**
     * Retrofit callback for interestedProspectApi. The body's toString must be the JSON text of
     * the reply. A parse failure hides the progress image and shows a message.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Log.d("onSuccess", "onSuccess" + response);
        try {
            Log.d("onSuccess", "onSuccess" + response.body());

            // Retrofit gives a null body for a non-2xx reply, so such a reply throws here and
            // falls into the catch, like a body that is not valid JSON.
            interestedProspectApiResponse(new JSONObject(response.body().toString()));

        } catch (Exception e) {
            e.printStackTrace();
            showTemplateLoadError();
        }
    }

    /**
     * Logs, hides the progress image and shows a message.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("Login", "onFailure:error loading from API" + t.getMessage());
        showTemplateLoadError();
    }

    /**
     * Relies on progressDialog having set mProgressBar, which interestedProspectApi does before
     * the call is queued.
     */
    private void showTemplateLoadError() {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(Interested.this, "Unable to load forms", Toast.LENGTH_SHORT).show();
    }

    /**
     * Volley form of interestedProspectApi. It posts the same two parameters to
     * single-form-template, with the token as the Authorization header, and hands the reply to the
     * same interestedProspectApiResponse. A Volley error only hides the progress image.
     */
    private void interestedProspectApi1() {
        progressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "single-form-template",
                new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                interestedProspectApiResponse(response);

                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();

                            }

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.setVisibility(View.GONE);
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        // Each attempt waits 20000 ms, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjRequest);
    }

    /**
     * Expects result as the text "true" and data as an array of objects with id and name. Entries
     * are appended to dynamicSpinnerArrayList, which is not cleared here, and the chooser is
     * rebuilt from the whole list. Any other result logs the user out only when the message is
     * "Invalid Token".
     */
    void interestedProspectApiResponse(JSONObject response) {
        try {
            if (response.getString("result").equalsIgnoreCase("true")) {

                JSONArray jsonarray = response.getJSONArray("data");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject object = jsonarray.getJSONObject(i);

                    DynamicSpinnerListModle dynamicSpinnerListModle = new DynamicSpinnerListModle(object.getString("id"), object.getString("name"));
                    dynamicSpinnerArrayList.add(dynamicSpinnerListModle);
                }
                setUpSpinnerAdapter(dynamicSpinnerArrayList);


            } else {
                if (response.has("message") && response.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(this);
                }


            }
            mProgressBar.setVisibility(View.GONE);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends the submitted pairs for the template held in the form_template_id preference, which
     * the chooser listener writes. Online, it posts them as JSON to get-form-template-field.
     * Offline, it joins each list with commas and stores both strings in FormDatabase.
     */
    private void formTemplateDataApi(List<Sample> id, List<Sample> values) throws JSONException {

        String form_template_id = Utility.getStringPreferences(this, "form_template_id");

        if (CheckNet.IsInternet(this)) {
            progressDialog();
            Log.v("dyanamice", preferenceCompanyId + "," +
                    getPreferenceUserId + "," + getPreferenceProspectId + ",," + form_template_id);

            progressDialog();

            // form_id is sent empty. Gson writes each list of Sample as an array of objects keyed
            // id, so the values also travel under id, for example field_id [{"id":"4"}] next to
            // values [{"id":"Ann"}].
            FormTemplateModel formTemplateModel = new FormTemplateModel(preferenceCompanyId, getPreferenceProspectId,
                    getPreferenceUserId, form_template_id, id, values, "");

            // The model goes through Gson to JSON text and is parsed back into a JSONObject,
            // because JsonObjectRequest takes its body in that form.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(formTemplateModel));
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-form-template-field",
                    jsonObject,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    formTemlateDataApiResponse(response);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();

                                }

                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    mProgressBar.setVisibility(View.GONE);
                }

            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", getPreferenceToken);
                    return headers;
                }
            };
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            jsonObjRequest.setRetryPolicy(policy);

            requestQueue.add(jsonObjRequest);
        } else {
            // Offline, the lists are joined in order: ids 4, 5 and 6 give "4,5,6". With empty
            // lists, both strings stay null.
            String id_array_str = null;
            for (int i = 0; i < id.size(); i++) {
                if (i == 0) {
                    id_array_str = id.get(i).getId();
                } else {
                    id_array_str = id_array_str + "," + id.get(i).getId();
                }
            }
            String value_array_str = null;
            for (int i = 0; i < values.size(); i++) {
                if (i == 0) {
                    value_array_str = values.get(i).getId();
                } else {
                    value_array_str = value_array_str + "," + values.get(i).getId();
                }
            }

            // The offline row also carries the area id, which the online body does not include.
            FormDatabase formDatabase = new FormDatabase(this);
            formDatabase.insertForm(getPreferenceAreaId, form_template_id, getPreferenceProspectId, preferenceCompanyId, getPreferenceUserId,
                    id_array_str, value_array_str);


        }
    }

    /**
     * Gson turns this into the get-form-template-field body, so the field names are the JSON keys,
     * and renaming one changes the request.
     */
    public static class FormTemplateModel {
        private String company_id, prospect_id, employee_id, form_template_id;
        private List<Sample> field_id;
        private List<Sample> values;
        private String form_id;

        public FormTemplateModel(String company_id, String prospect_id, String employee_id,
                                 String form_template_id, List<Sample> field_id, List<Sample> values, String form_id) {
            this.company_id = company_id;
            this.prospect_id = prospect_id;
            this.employee_id = employee_id;
            this.form_template_id = form_template_id;
            this.field_id = field_id;
            this.values = values;
            this.form_id = form_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getProspect_id() {
            return prospect_id;
        }

        public void setProspect_id(String prospect_id) {
            this.prospect_id = prospect_id;
        }

        public String getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(String employee_id) {
            this.employee_id = employee_id;
        }

        public String getForm_template_id() {
            return form_template_id;
        }

        public void setForm_template_id(String form_template_id) {
            this.form_template_id = form_template_id;
        }

        public List<Sample> getField_id() {
            return field_id;
        }

        public void setField_id(List<Sample> field_id) {
            this.field_id = field_id;
        }

        public List<Sample> getValues() {
            return values;
        }

        public void setValues(List<Sample> values) {
            this.values = values;
        }

        public String getForm_id() {
            return form_id;
        }

        public void setForm_id(String form_id) {
            this.form_id = form_id;
        }
    }

    /**
     * Holds one string under id. It is used for both field ids and values, so both arrays in the
     * body have the same shape.
     */
    public static class Sample {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


    /**
     * Shows a success toast when result is "true", logs the user out on an "Invalid Token"
     * message, and then hides the progress image.
     */
    private void formTemlateDataApiResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                Toast.makeText(Interested.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();


                Log.v("dyanamicetrue", "Successfully");
            } else {
                if (jsonObject.has("message") && jsonObject.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(this);
                }
            }
            mProgressBar.setVisibility(View.GONE);


        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Looks the image up again on every call and starts the animated drawable in it with Glide; it
     * does not change the view's visibility. mProgressBar is null until the first call, and every
     * hide in this class runs on a path that has called this first.
     */
    private void progressDialog() {

        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide
                .with(this)
                .load(R.drawable.scoutgif)
                .into(mProgressBar);
    }


    /**
     * Asks the server for the fields of one template, and the reply rebuilds the form in
     * formTemlateDynamiceApiResponse. The request is sent even without a network, and then the
     * Volley error path only hides the progress image.
     */
    private void formTemlateDynamiceApi(String formTemplateid) {
        progressDialog();
        arraylistlable.clear();
        hashMapid.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("form_template_id", formTemplateid);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-form-template",
                new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                formTemlateDynamiceApiResponse(response);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();

                            }

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.setVisibility(View.GONE);
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjRequest);
    }


    /**
     * Clears the form before reading result, so a reply whose result is not "true" leaves the
     * container empty. Each field builds the same widgets as callCode, except that check box data
     * without a comma gives a single box labelled with the whole data.
     */
    private void formTemlateDynamiceApiResponse(JSONObject jsonObject) {
        try {
            widgetsModleArrayList.clear();
            intrestedDynamiceLinear.removeAllViews();
            allcheckBox.clear();
            allspinner.clear();
            allEds.clear();
            if (jsonObject.getString("result").equalsIgnoreCase("true")) {
                JSONObject childJSONObject = jsonObject.getJSONObject("data");
                JSONArray dataJSONArray = childJSONObject.getJSONArray("form_data");
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura light bt.ttf");
                    JSONObject object = dataJSONArray.getJSONObject(i);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(8, 8, 8, 8);
                    LinearLayout.LayoutParams p12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(p12);
                    if (object.getString("field_type").equalsIgnoreCase("textbox")) {

                        View view = getLayoutInflater().inflate(R.layout.activity_form, null);
                        EditText editText = (EditText) view.findViewById(R.id.form_text);
                        editText.setTypeface(typeface);
                        editText.setId(Integer.parseInt(object.getString("id")));
                        editText.setHint(object.getString("field_label"));
                        if (object.getString("field_label").equalsIgnoreCase("mobile no")) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        editText.setPadding(2, 2, 2, 2);
                        intrestedDynamiceLinear.addView(view);
                        allEds.add(editText);
                    }
                    if (object.getString("field_type").equalsIgnoreCase("textarea")) {

                        View view = getLayoutInflater().inflate(R.layout.activity_form, null);
                        EditText editText1 = (EditText) view.findViewById(R.id.form_text);
                        editText1.setId(Integer.parseInt(object.getString("id")));
                        editText1.setHint(object.getString("field_label"));
                        editText1.setTypeface(typeface);
                        editText1.setPadding(2, 2, 2, 2);
                        allEds.add(editText1);
                        intrestedDynamiceLinear.addView(view);
                    }
                    if (object.getString("field_type").equalsIgnoreCase("dropdown")) {
                        Spinner spinner = new Spinner(this);
                        spinner.setLayoutParams(p12);
                        spinner.setBackgroundColor(Color.WHITE);
                        spinner.setLayoutParams(p12);
                        spinner.setBackgroundResource(R.drawable.spinner_popup);
                        spinner.setOnItemSelectedListener(Interested.this);
                        spinner.setId(Integer.parseInt(object.getString("id")));
                        spinner.setPadding(2, 2, 2, 2);
                        allspinner.add(spinner);
                        linearLayout.addView(spinner);
                        intrestedDynamiceLinear.addView(linearLayout);
                        String spinnerLable = object.getString("field_label");
                        String spinnerdata = object.getString("field_data");
                        String[] pieces = spinnerdata.split(",");
                        ArrayList<String> spinnerlist = new ArrayList<String>(pieces.length);
                        spinnerlist.add(spinnerLable);
                        for (int a = 0; a < pieces.length; a++) {
                            spinnerlist.add(pieces[a]);
                        }
                        dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_layout, R.id.spinnerTxt, spinnerlist);
                        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_layout);
                        spinner.setAdapter(dataAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {

                                if (arg0.getChildAt(0) instanceof TextView) {
                                    ((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }
                    // Both branches give every box the field's id and the same drawable swap on
                    // tap; they differ only in the number of boxes.
                    if (object.getString("field_type").equalsIgnoreCase("checkbox")) {

                        final String checkboxData = object.getString("field_data");

                        if (checkboxData.contains(",")) {

                            String[] valueSplitArray = checkboxData.split(",", 0);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                            final TextView textView = new TextView(this);
                            textView.setLayoutParams(p);
                            textView.setTypeface(this.typeface);
                            textView.setTextColor(getResources().getColor(R.color.editHintColor));
                            textView.setBackgroundColor(Color.WHITE);
                            textView.setLayoutParams(p12);
                            textView.setTextSize(15);
                            textView.setSingleLine();
                            textView.setPadding(10, 10, 10, 10);
                            textView.setText(object.getString("field_label"));
                            linearLayout.addView(textView);
                            for (int b = 0; b < valueSplitArray.length; b++) {
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                CheckBox checkBox = new CheckBox(this);
                                checkBox.setLayoutParams(layoutParams);
                                checkBox.setTypeface(this.typeface);
                                checkBox.setTextColor(getResources().getColor(R.color.editHintColor));
                                checkBox.setLayoutParams(p12);
                                checkBox.setHighlightColor(Color.BLACK);
                                checkBox.setButtonDrawable(R.drawable.unchecked);
                                checkBox.setId(Integer.parseInt(object.getString("id")));
                                checkBox.setTextSize(15);
                                checkBox.setPadding(8, 8, 8, 8);
                                checkBox.setText(valueSplitArray[b]);
                                allcheckBox.add(checkBox);
                                checkBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        CheckBox checkBox1 = (CheckBox) v;
                                        boolean value = checkBox1.isChecked();
                                        if (value) {
                                            checkBox1.setButtonDrawable(R.drawable.checkboxruntime);
                                        } else {
                                            checkBox1.setButtonDrawable(R.drawable.unchecked);
                                        }
                                    }
                                });
                                linearLayout.addView(checkBox);
                            }
                        } else {

                            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
                            final TextView textView = new TextView(this);
                            textView.setLayoutParams(p1);
                            textView.setTypeface(this.typeface);
                            textView.setTextColor(getResources().getColor(R.color.editHintColor));
                            textView.setBackgroundColor(Color.WHITE);
                            textView.setLayoutParams(p12);
                            textView.setTextSize(15);
                            textView.setSingleLine();
                            textView.setPadding(10, 10, 10, 10);
                            textView.setText(object.getString("field_label"));
                            linearLayout.addView(textView);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setLayoutParams(layoutParams);
                            checkBox.setTypeface(this.typeface);
                            checkBox.setTextColor(getResources().getColor(R.color.editHintColor));
                            checkBox.setLayoutParams(p12);
                            checkBox.setHighlightColor(Color.BLACK);
                            checkBox.setButtonDrawable(R.drawable.unchecked);
                            checkBox.setId(Integer.parseInt(object.getString("id")));
                            checkBox.setTextSize(15);
                            checkBox.setPadding(8, 8, 8, 8);
                            checkBox.setText(checkboxData);
                            allcheckBox.add(checkBox);
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    CheckBox checkBox1 = (CheckBox) v;
                                    boolean value = checkBox1.isChecked();
                                    if (value) {
                                        checkBox1.setButtonDrawable(R.drawable.checkboxruntime);
                                    } else {
                                        checkBox1.setButtonDrawable(R.drawable.unchecked);
                                    }
                                }
                            });
                            linearLayout.addView(checkBox);
                        }
                        intrestedDynamiceLinear.addView(linearLayout);
                    }
                    // Widgets go into the container, and their models go into
                    // widgetsModleArrayList, in the same field order.
                    DynamicWidgetsModle dynamicWidgetsModle = new DynamicWidgetsModle(object.getString("id"), object.getString("field_label"), object.getString("field_type"), object.getString("field_data"));
                    widgetsModleArrayList.add(dynamicWidgetsModle);
                    map_intres_submitbtn_.setVisibility(View.VISIBLE);

                }
                // Prefill walks the container's children and their children in build order,
                // skipping views with no id (View.NO_ID, which is -1), such as the label text
                // views. Text fields, dropdowns and boxes are filled from the intent values and
                // disabled, then the chooser and submit view are turned off, so the screen becomes
                // read-only.
                if (strFormDataArray != null) {
                    int childCount = intrestedDynamiceLinear.getChildCount();
                    int editIndex = 0;
                    int spinnerIndex = 0;
                    int checkBoxIndex = 0;

                    for (int i = 0; i < childCount; i++) {
                        LinearLayout linearLayout1 = (LinearLayout) intrestedDynamiceLinear.getChildAt(i);
                        for (int j = 0; j < linearLayout1.getChildCount(); j++) {
                            View view = linearLayout1.getChildAt(j);
                            if (view.getId() != -1) {
                                if (view instanceof EditText) {
                                    // A text field takes the value at the index of its container
                                    // child i, so this relies on the intent values being in the
                                    // same order as the template's fields.
                                    allEds.get(editIndex).setText(strFormDataArray[i]);
                                    allEds.get(editIndex).setEnabled(false);
                                    editIndex = editIndex + 1;

                                }

                                // Each dropdown scans every field id from the intent and selects
                                // the value paired with its own id. For example, field_id "7,9"
                                // and formData "Ann,Large" with a spinner of id 9 holding [Size,
                                // Small, Large] give k = 1 and position 2.
                                if (view instanceof Spinner) {
                                    for (int k = 0; k < strFormDataArray.length; k++) {

                                        if (allspinner.get(spinnerIndex).getId() == Integer.parseInt(strFormFieldId[k])) {
                                            // The position is looked up among this dropdown's own
                                            // values. getPosition returns -1 for a value it does
                                            // not hold.
                                            allspinner.get(spinnerIndex).setSelection(((ArrayAdapter<String>) allspinner.get(spinnerIndex).getAdapter()).getPosition(strFormDataArray[k]));
                                            allspinner.get(spinnerIndex).setEnabled(false);
                                            allspinner.get(spinnerIndex).setClickable(false);

                                        }

                                    }
                                    spinnerIndex = spinnerIndex + 1;
                                }
                                // A box is handled only when it is the next one in allcheckBox by
                                // id. Its value index is i plus the number of boxes handled so
                                // far, falling back to i past the end: container 2 with one box
                                // handled reads index 3, or index 2 if there are only three
                                // values. Every box whose text equals that value, ignoring case,
                                // is then ticked.
                                if (view instanceof CheckBox && allcheckBox.get(checkBoxIndex).getId() == view.getId()) {

                                    int checkIndex = i + checkBoxIndex;

                                    if (checkIndex >= strFormDataArray.length) {

                                        checkIndex = i;
                                    }

                                    for (int k = 0; k < allcheckBox.size(); k++) {

                                        if (allcheckBox.get(k).getText().toString().equalsIgnoreCase(strFormDataArray[checkIndex])) {
                                            allcheckBox.get(k).setChecked(true);
                                            allcheckBox.get(k).setButtonDrawable(R.drawable.checkboxruntime);
                                        }
                                    }
                                    // Only the box at checkBoxIndex is disabled here. Since boxes
                                    // of one group share an id, the walk meets and disables them
                                    // one by one.
                                    allcheckBox.get(checkBoxIndex).setEnabled(false);
                                    allcheckBox.get(checkBoxIndex).setClickable(false);
                                    checkBoxIndex = checkBoxIndex + 1;

                                }
                            }
                            Log.v("id" + j + " = ", view.getId() + " *****" + (view instanceof EditText) + (view instanceof Spinner) + " " + (view instanceof CheckBox));
                        }
                    }
                    map_intres_spinner_.setClickable(false);
                    map_intres_spinner_.setEnabled(false);
                    map_intres_submitbtn_.setVisibility(View.GONE);
                }
            } else {

                if (jsonObject.has("message") && jsonObject.get("message").toString().equalsIgnoreCase("Invalid Token")) {
                    Utility.logOut(this);
                }


            }
            mProgressBar.setVisibility(View.GONE);


        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Shows the given field models in the recycler view, one row per model, through
     * DynamiceDetailAdapter.
     */
    private void setDynamicDataInRecycle(ArrayList<DynamicWidgetsModle> arrayListChild) {
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        intresteRecyclerView.setLayoutManager(mLayoutManager);
        intresteRecyclerView.setHasFixedSize(true);
        dynamiceDetailAdapter = new DynamiceDetailAdapter(arrayListChild);
        intresteRecyclerView.setAdapter(dynamiceDetailAdapter);

    }

    /**
     * Static so it needs no activity instance: it reads the static requestQueue, appContext and
     * getPreferenceToken, which onCreate and getPreferenceData must have set. A successful reply
     * is ignored. On any Volley error, the same fields are saved to MeetingCompleteDatabase in the
     * argument order goSubmit uses offline, so a failed send is stored the same way as an offline
     * visit.
     */
    public static void meetingCompleteApi(HashMap<String, String> hashMap) {
        // Captured by the error listener below, which reads the fields back from it.
        final HashMap<String, String> meetingData = hashMap;
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "meeting-complete",
                new JSONObject(hashMap),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("header_res", error.toString());
                // This static method cannot reach the activity, so the database is opened with the
                // stored application context.
                MeetingCompleteDatabase meetingCompleteDatabase = new MeetingCompleteDatabase(appContext);
                meetingCompleteDatabase.insertMeeting(meetingData.get("area_id"), meetingData.get("prospect_id"), meetingData.get("company_id"),
                        meetingData.get("employee_id"), meetingData.get("assigned_id"), meetingData.get("intrested"), meetingData.get("not_intrested"),
                        meetingData.get("check_in"), meetingData.get("check_out"), meetingData.get("reason"), meetingData.get("meeting_type"),
                        meetingData.get("option"), meetingData.get("date_time"), meetingData.get("lat"), meetingData.get("lng"));
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/javascript");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjRequest);
    }


    //Recycle View for Dynamic data(checkBox, Edittext, spinner) and data passing to its adapter
    public class DynamiceDetailAdapter extends RecyclerView.Adapter<DynamiceDetailAdapter.MyViewHolder> {
        /**
         * Keeps the list passed to the constructor; rows follow its order and size.
         */
        private List<DynamicWidgetsModle> widgetsModleArrayList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private EditText editText, textarea;
            private CheckBox checkBox;
            private Spinner spinner;

            public MyViewHolder(View view) {
                super(view);
                editText = (EditText) view.findViewById(R.id.intrested_textBox_id);
                textarea = (EditText) view.findViewById(R.id.intrested_textarea_id);
                checkBox = (CheckBox) view.findViewById(R.id.intrested_checkBox_id);
                spinner = (Spinner) view.findViewById(R.id.intrested_spinner_id);
            }
        }

        public DynamiceDetailAdapter(List<DynamicWidgetsModle> widgetsModleArrayList) {
            this.widgetsModleArrayList = widgetsModleArrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dynamic_detail_recycle_row, parent, false);
            return new MyViewHolder(itemView);


        }

        /**
         * Text boxes and text areas both put their label into the row's editText, and check boxes
         * put theirs into the row's checkBox; dropdown rows are left as inflated.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (holder != null && widgetsModleArrayList.get(position) != null) {
                if (widgetsModleArrayList.get(position).getField_type().equalsIgnoreCase("textbox")) {
                    holder.editText.setText(widgetsModleArrayList.get(position).getField_label());
                }

                if (widgetsModleArrayList.get(position).getField_type().equalsIgnoreCase("textarea")) {
                    holder.editText.setText(widgetsModleArrayList.get(position).getField_label());
                }
                if (widgetsModleArrayList.get(position).getField_type().equalsIgnoreCase("checkbox")) {
                    holder.checkBox.setText(widgetsModleArrayList.get(position).getField_label());
                }
                if (widgetsModleArrayList.get(position).getField_type().equalsIgnoreCase("dropdown")) {
                }

            }

        }

        @Override
        public int getItemCount() {
            return widgetsModleArrayList.size();
        }
    }


    /**
     * Each built dropdown first registers this listener, which does nothing, and then replaces it
     * with its own.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Returns the check-out stamp in the same year-month-day, 24-hour layout as getDateNTime. As a
     * side effect, it stores historyCheckoutTime as day-month-year with a 12-hour clock and no
     * AM/PM marker, so 14:07 is kept as 02:07.
     */
    private String checkOutTimeFunction() {
        Calendar calender1 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm");
        SimpleDateFormat simpleTimeFormat1 = new SimpleDateFormat("HH:mm:ss");
        String momthCurrent = null;

        String timeAfterInterest = simpleDateFormat1.format(calender1.getTime());
        String checkOutClock = simpleTimeFormat1.format(calender1.getTime());
        yy = String.valueOf(calender1.get(Calendar.YEAR));
        mm = String.valueOf(calender1.get(Calendar.MONTH));
        momthCurrent = String.valueOf(Integer.parseInt(mm) + 1);
        dd = String.valueOf(calender1.get(Calendar.DAY_OF_MONTH));
        date = dd + "-" + momthCurrent + "-" + yy;
        oppositDateFormat = yy + "-" + momthCurrent + "-" + dd;
        String checkOutDateTime = oppositDateFormat + " " + checkOutClock;
        historyCheckoutTime = date + " " + timeAfterInterest;
        return checkOutDateTime;
    }


    /**
     * Stores status in the employee_status preference before sending, then posts it to add-task
     * with the ids, the location and the given time. Replies and errors are only logged.
     */
    private void addTaskAPI(String status, String date_Time) {
        Log.v("addTaskAPI", preferenceCompanyId + "," + getPreferenceUserId + "," + getPreferenceAreaId + "," + getPreferenceProspectId + "," + status + "," + bothDateNTime + "," + latitude + "," + longitude);
        Utility.setStringPreferences(this, "employee_status", status);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("prospect_id", getPreferenceProspectId);
        params.put("area_id", getPreferenceAreaId);
        params.put("status", status);
        params.put("lat", latitude + "");
        params.put("lng", longitude + "");
        params.put("date_time", date_Time);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "add-task",
                new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                Log.d("header_res", String.valueOf(response));
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();

                            }

                        }
                        Log.d("header_res", String.valueOf(response));
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("header_res", error.toString());
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjRequest);
    }

    /**
     * Posts the status with the area, prospect, company and employee ids to update-current-status.
     * The reply is ignored, and errors are only logged.
     */
    private void updateCurrentStatusApi(String status) {
        Log.v("updateCurrentStatusApi", "" + status + "," + getPreferenceAreaId + "," + getPreferenceProspectId + "," + preferenceCompanyId + "," + getPreferenceUserId);
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("area_id", getPreferenceAreaId);
        params.put("prospect_id", getPreferenceProspectId);
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "update-current-status",
                new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("header_res", error.toString());

            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", getPreferenceToken);
                return headers;
            }
        };
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjRequest);
    }


    /**
     * Sets the shared ConstantApi.summit flag before closing. submitClicked is already "1" on this
     * path, because only a submit that passed validation reaches goSubmit.
     */
    private void gotoCompletedProspect() {
        ConstantApi.summit = true;
        finishActivity();
    }
}
