package com.valvovia;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.dto.VoterListModel;
import com.valvovia.dto.VoterNotesListModel;
import com.valvovia.modlepackage.ResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.AddVoterNotesDatabase;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback on the voter of the "VoterData" extra: a text, a photo (camera or gallery), a video or a
 * voice recording (RecordingService, which hands the file to uploadMediaFile when it stops). Files
 * go to upload-file and are shown in a pager (file_type "0" image, "1" video, "2" audio); the one
 * shown can be deleted. The list comes from get-voter-feedback and is kept in
 * AddVoterNotesDatabase for offline viewing.
 */
public class AddNotesForVoter extends AppCompatActivity implements View.OnClickListener {
    // Utility.showOptionDialog starts the camera / gallery chooser with request code 200.
    private static final int PICK_PHOTO = 200;
    private static final int PICK_VIDEO = 201;
    // The screen on show, to which the upload that ends a recording reports.
    private static AddNotesForVoter current;
    private static String voterId, preferenceCompanyId, getPreferenceUserId, getPreferenceToken;
    private VoterListModel voter;
    private ViewPager viewPager;
    private TextView tvNoData, tvDelete, tvVoice;
    private EditText edFeedback;
    private ImageView mProgressBar;
    private List<VoterNotesListModel.Data> files = new ArrayList<>();
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes_for_voter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getResources().getString(R.string.voters_feedback)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        voter = (VoterListModel) getIntent().getSerializableExtra("VoterData");
        voterId = voter.getId();
        getPreferenceData();
        current = this;
        // RecordingService sends its file to uploadMediaFile while this value is set.
        Utility.NoteListValue = "VoterFeedBack";
        bindView();
        getFeedback();
    }

    public void bindView() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/aveir_roman.ttf");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        edFeedback = (EditText) findViewById(R.id.edFeedback);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvVoice = (TextView) findViewById(R.id.tvVoice);
        int[] buttons = {R.id.tvSend, R.id.tvPhoto, R.id.tvVideo, R.id.tvVoice, R.id.tvDelete};
        for (int id : buttons) {
            TextView button = (TextView) findViewById(id);
            button.setTypeface(typeface);
            button.setOnClickListener(this);
        }
        tvNoData.setTypeface(typeface);
        edFeedback.setTypeface(typeface);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvVoice && recording) {
            // Stopping the service ends the recording, which it then uploads.
            stopService(new Intent(this, RecordingService.class));
            recording = false;
            tvVoice.setText(R.string.voters_voice);
            mProgressBar.setVisibility(View.VISIBLE);
            return;
        }
        if (!CheckNet.IsInternet(this)) {
            Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity), this);
            return;
        }
        if (id == R.id.tvSend) {
            sendText();
        } else if (id == R.id.tvPhoto) {
            Utility.showOptionDialog(this);
        } else if (id == R.id.tvVideo) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
        } else if (id == R.id.tvVoice) {
            // RecordingService records into this folder (AddNotes makes it the same way).
            new File(Environment.getExternalStorageDirectory(), "SoundRecorder").mkdirs();
            startService(new Intent(this, RecordingService.class));
            recording = true;
            tvVoice.setText(R.string.voters_stop);
        } else if (id == R.id.tvDelete && !files.isEmpty()) {
            deleteFeedback(files.get(viewPager.getCurrentItem()).getId());
        }
    }

    private void getFeedback() {
        if (!CheckNet.IsInternet(this)) {
            showFiles(new AddVoterNotesDatabase(this).getAllVoterNotesList(voterId));
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitApiInterface.callApiInterfaceAssignlist().getVoterFeedbackList(getPreferenceToken, params()).enqueue(new FeedbackCallback(false));
    }

    private void sendText() {
        String text = edFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.voters_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = params();
        params.put("feedback_text", text);
        RetrofitApiInterface.callApiInterfaceAssignlist().uploadTextToServer(getPreferenceToken, params).enqueue(new FeedbackCallback(true));
        edFeedback.setText("");
    }

    /**
     * Uploads a photo ("0"), video ("1") or recording ("2") of the voter on show. RecordingService
     * calls it with the recorded file when it stops.
     */
    public static void uploadMediaFile(String path, String fileType, String feedbackText) {
        String type = fileType.equals("0") ? "image/*" : fileType.equals("1") ? "video/*" : "audio/*";
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse(type), file));
        RetrofitApiInterface.callApiInterfaceAssignlist().uploadVideoToServer(getPreferenceToken, voterId, part, fileType,
                feedbackText, preferenceCompanyId, getPreferenceUserId).enqueue(new FeedbackCallback(true));
    }

    private void deleteFeedback(final String feedbackId) {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = params();
        params.put("feedback_id", feedbackId);
        RetrofitApiInterface.callApiInterfaceAssignlist().deleteVoterFeedBack(getPreferenceToken, params).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                mProgressBar.setVisibility(View.GONE);
                ResponseModel model = response.body();
                if (model == null) {
                    return;
                }
                Toast.makeText(AddNotesForVoter.this, "" + model.getMessage(), Toast.LENGTH_SHORT).show();
                if ("Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(AddNotesForVoter.this);
                } else if (model.isResult()) {
                    new AddVoterNotesDatabase(AddNotesForVoter.this).deleteRecordByNoteId(feedbackId);
                    getFeedback();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The voter's feedback list, which get-voter-feedback and every upload answer with: kept
     * locally and shown.
     */
    private static class FeedbackCallback implements Callback<VoterNotesListModel> {
        private final boolean upload;

        FeedbackCallback(boolean upload) {
            this.upload = upload;
        }

        @Override
        public void onResponse(Call<VoterNotesListModel> call, Response<VoterNotesListModel> response) {
            AddNotesForVoter screen = current;
            VoterNotesListModel model = response.body();
            if (screen == null) {
                return;
            }
            screen.mProgressBar.setVisibility(View.GONE);
            if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                Utility.logOut(screen);
            } else if (response.code() == 200 && model != null && model.getData() != null) {
                AddVoterNotesDatabase database = new AddVoterNotesDatabase(screen);
                for (VoterNotesListModel.Data data : model.getData()) {
                    database.insertContact(data.getId(), voterId, data.getFile_name(), data.getFile_type(), screen.voter.getId_card_number(),
                            null, getPreferenceUserId, preferenceCompanyId, screen.voter.getName_en());
                }
                screen.showFiles(model.getData());
                if (upload) {
                    Toast.makeText(screen, R.string.voters_feedback_sent, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<VoterNotesListModel> call, Throwable t) {
            if (current != null) {
                current.mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages through the entries that have a file; text feedback has none to show.
     */
    private void showFiles(List<VoterNotesListModel.Data> list) {
        files = new ArrayList<>();
        for (VoterNotesListModel.Data data : list) {
            if (!TextUtils.isEmpty(data.getFile_name())) {
                files.add(data);
            }
        }
        viewPager.setAdapter(new CustomPagerVoterAdapter(this, files));
        tvNoData.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != PICK_PHOTO && requestCode != PICK_VIDEO)) {
            return;
        }
        // A gallery pick returns its Uri; the camera has written profile.png in the external cache.
        Uri uri = data != null && data.getData() != null ? data.getData()
                : Uri.fromFile(new File(getExternalCacheDir(), "profile.png"));
        try {
            File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis());
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            mProgressBar.setVisibility(View.VISIBLE);
            uploadMediaFile(file.getPath(), requestCode == PICK_PHOTO ? "0" : "1", "");
        } catch (IOException e) {
            Toast.makeText(this, R.string.voters_cannot_read_file, Toast.LENGTH_SHORT).show();
        }
    }

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", preferenceCompanyId);
        params.put("employee_id", getPreferenceUserId);
        params.put("id", voterId);
        return params;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (recording) {
            stopService(new Intent(this, RecordingService.class));
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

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
