/*
 * Lets the user add notes on the current prospect and shows that prospect's existing notes. Every
 * addition goes through the static checkInApiForAddNotes, whether it is typed, photographed or
 * recorded. That method builds the request from stored preferences and reloads the list through
 * noteListApi once the server accepts it; deletions use the same reload path. The static mContext
 * ties these together: onCreate sets it, and it is cleared either in onDestroy or, when a
 * recording is still uploading, by that upload's callback. Replies are checked by isResult, which
 * also handles a rejected token.
 */
package com.valvovia.notepackage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.NotesListAdapter;
import com.valvovia.R;
import com.valvovia.RecordingService;
import com.valvovia.dto.NotesListModel;
import com.valvovia.modlepackage.ResponseModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Notes on the prospect being visited (pref assignedProspectId), opened from the check-in screens:
 * a text note, a photo from the camera with the typed text, or a voice recording made by
 * RecordingService, which hands the file back through the statics below and
 * checkInApiForAddNotes. The prospect's notes are listed; a long press deletes one.
 * Media types: "0" text, "1" image, "2" audio.
 */
public class AddNotes extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to recognise the camera's reply.
     */
    private static final int CAMERA_REQUEST = 1;

    /** The last recording, filled by RecordingService when it stops. */
    public static byte[] bytesArray;
    public static String strNoteText;
    public static String fileType;
    public static String pathUri;

    /** The open screen, which RecordingService's upload reaches through the static call. */
    private static AddNotes mContext;

    private EditText edNote;
    private TextView txtRecord, tvNoData;
    private ListView notesListView;
    private ImageView mProgressBar;
    private NotesListAdapter notesListAdapter;
    private List<NotesListModel.Data> notesList = new ArrayList<>();
    /**
     * Whether this screen last asked RecordingService to start. It starts false, so the first tap
     * starts recording; onDestroy reads it to decide how to release mContext.
     */
    private boolean recording;
    /**
     * Set in onDestroy so callbacks of a request still in flight know the screen is gone and skip
     * UI work.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the screen is laid out
        // full-screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_notes);
        // Set before any request can be made, because checkInApiForAddNotes and preference read
        // the screen through this static; a newly created screen replaces an older one here.
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(this, getString(R.string.scoutNote)));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

        edNote = (EditText) findViewById(R.id.addNotesEditId);
        findViewById(R.id.addNotesSubmitId).setOnClickListener(this);
        findViewById(R.id.addNotesCameraId).setOnClickListener(this);
        txtRecord = (TextView) findViewById(R.id.addNotesRecordId);
        txtRecord.setOnClickListener(this);
        tvNoData = (TextView) findViewById(R.id.tvNoResultFound);
        mProgressBar = (ImageView) findViewById(R.id.main_progress);
        Glide.with(this).load(R.drawable.scoutgif).into(mProgressBar);
        notesListView = (ListView) findViewById(R.id.addNotesListId);
        // The adapter is built around notesList, and noteListApi later swaps the list in through
        // setData so the field and the adapter keep showing the same rows.
        notesListAdapter = new NotesListAdapter(this, notesList);
        notesListView.setAdapter(notesListAdapter);
        notesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes notesList, which stays aligned with the adapter because both
                // are updated together in noteListApi.
                confirmDelete(notesList.get(position).getNote_id());
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        // RecordingService sends the recording here unless this value is "VoterFeedBack".
        Utility.NoteListValue = "ProspectNotes";
        noteListApi();
    }

    @Override
    public void onClick(View view) {
        // A demo user is stopped before any of the three buttons acts, so no note is posted and
        // recording never starts.
        if (Utility.getBooleanPreferences(this, "DemoUser")) {
            Utility.showDemoAlert(this);
            return;
        }
        switch (view.getId()) {
            case R.id.addNotesSubmitId:
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected.
                if (edNote.getText().toString().trim().isEmpty()) {
                    edNote.setError(getString(R.string.addnotesrequired));
                } else {
                    checkInApiForAddNotes(edNote.getText().toString().trim(), "0", "");
                }
                break;
            case R.id.addNotesCameraId:
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
                // result extras under "data", which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                break;
            case R.id.addNotesRecordId:
                Intent service = new Intent(this, RecordingService.class);
                if (recording) {
                    // Stopping the service uploads the file.
                    stopService(service);
                    txtRecord.setText(R.string.addnotesrecord);
                } else {
                    // Creates the SoundRecorder folder under external storage if it is missing;
                    // the result of mkdirs is ignored, so an existing folder does not stop
                    // recording.
                    new File(Environment.getExternalStorageDirectory(), "SoundRecorder").mkdirs();
                    startService(service);
                    txtRecord.setText(R.string.addnotesstop);
                }
                // Flipped after either branch, so the flag follows what this screen asked for and
                // the next tap does the opposite.
                recording = !recording;
                break;
        }
    }

    /**
     * The camera thumbnail goes out as JPEG in Base64, with the typed text as its note.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns a code other than RESULT_OK and is skipped, as is a result
        // without extras.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the thumbnail at full JPEG quality before it is Base64-encoded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // Unlike the text button, no emptiness check applies here, so a photo may go out with
            // empty note text.
            checkInApiForAddNotes(edNote.getText().toString().trim(), "1", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        }
    }

    /**
     * Turns a missing preference into a single space, so no value placed in a request map is null;
     * it reads through mContext and so needs a screen that has run onCreate.
     */
    private static String preference(String key) {
        String value = Utility.getStringPreferences(mContext, key);
        return value == null ? " " : value;
    }

    /**
     * Posts add-note for the current prospect and reloads the list on success. Static because
     * RecordingService calls it when a recording stops.
     */
    public static void checkInApiForAddNotes(String noteText, String fileType, String base64) {
        // A final local is used so the callbacks act on the screen that sent this request, even if
        // mContext is replaced or cleared meanwhile.
        final AddNotes activity = mContext;
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", preference("company_id"));
        map.put("employee_id", preference("id"));
        map.put("prospect_id", preference("assignedProspectId"));
        map.put("note_text", noteText);
        map.put("media_type", fileType);
        map.put("base64String", base64);
        // Precondition: mContext must be non-null here, since the progress view is reached through
        // it.
        activity.mProgressBar.setVisibility(View.VISIBLE);
        RetrofitApiInterface.callApiInterfaceAssignlist().AddNote(preference("token"), map).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                activity.mProgressBar.setVisibility(View.GONE);
                // If the screen was destroyed while the request ran, the UI is left alone.
                // mContext is cleared only when it still points at this screen, so a newer
                // screen's reference is not wiped.
                if (activity.destroyed) {
                    if (mContext == activity) {
                        mContext = null;
                    }
                    return;
                }
                if (activity.isResult(response)) {
                    // The input is cleared only after a successful reply, so a failed post keeps
                    // the typed text for another try.
                    activity.edNote.setText("");
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    activity.noteListApi();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                activity.mProgressBar.setVisibility(View.GONE);
                // On failure nothing is shown; only the progress view is hidden and a destroyed
                // screen's reference released.
                if (activity.destroyed && mContext == activity) {
                    mContext = null;
                }
            }
        });
    }

    /**
     * Fetches the prospect's notes with the same company, employee and prospect values used when
     * posting, and redraws the list and the empty-state text.
     */
    private void noteListApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", preference("company_id"));
        map.put("employee_id", preference("id"));
        map.put("prospect_id", preference("assignedProspectId"));
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitApiInterface.callApiInterfaceAssignlist().getNoteList(preference("token"), map).enqueue(new Callback<NotesListModel>() {
            @Override
            public void onResponse(Call<NotesListModel> call, Response<NotesListModel> response) {
                mProgressBar.setVisibility(View.GONE);
                NotesListModel model = response.body();
                // A prospect without notes is answered with result false and no data.
                if (response.code() == 200 && model != null) {
                    // A null data list becomes an empty list, so deleting a prospect's last note
                    // clears the old rows and shows the no-result text.
                    notesList = model.getData() == null ? new ArrayList<NotesListModel.Data>() : model.getData();
                    notesListAdapter.setData(notesList);
                    notesListAdapter.notifyDataSetChanged();
                }
                // Checked apart from the status code, so an "Invalid Token" message logs the user
                // out even when the list was not replaced.
                if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
                    Utility.logOut(AddNotes.this);
                }
                // On a non-200 reply notesList keeps its previous contents, so the empty-state
                // text reflects the rows still shown.
                tvNoData.setVisibility(notesList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<NotesListModel> call, Throwable t) {
                // A network failure leaves the current rows and the empty-state text as they were.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void confirmDelete(final String noteId) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(Utility.actionBarTitle(this, getString(R.string.addnotesdelete)))
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoteApi(noteId);
                    }
                }).show();
    }

    /**
     * Sends only the note id with company and employee; the prospect is not part of a delete.
     */
    private void deleteNoteApi(String noteId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("company_id", preference("company_id"));
        map.put("employee_id", preference("id"));
        map.put("note_id", noteId);
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitApiInterface.callApiInterfaceAssignlist().deleteNote(preference("token"), map).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                mProgressBar.setVisibility(View.GONE);
                // On success the list is reloaded from the server rather than removing the row
                // locally; errors are reported by isResult.
                if (isResult(response)) {
                    noteListApi();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * HTTP 200 with result true. "Invalid Token" logs the user out; another message is shown.
     */
    private boolean isResult(Response<ResponseModel> response) {
        // Example: a 200 reply with result false and message "invalid token" matches
        // case-insensitively and logs out, returning false. For a non-2xx reply Retrofit gives a
        // null body, so neither branch runs and false returns with no alert.
        ResponseModel model = response.body();
        if (response.code() == 200 && model != null && model.isResult()) {
            return true;
        }
        if (model != null && "Invalid Token".equalsIgnoreCase(model.getMessage())) {
            Utility.logOut(this);
        } else if (model != null && model.getMessage() != null) {
            Utility.showAlert(R.string.error, model.getMessage(), this);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // A recording still running is stopped, which uploads it while this screen is the
        // reference the upload reports to.
        destroyed = true;
        // While recording, mContext is left set so the upload triggered by stopping can still
        // reach this screen; that upload's callback clears it once it sees destroyed. Otherwise it
        // is cleared here, but only if no newer screen has taken it.
        if (recording) {
            stopService(new Intent(this, RecordingService.class));
        } else if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
