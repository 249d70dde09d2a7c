/*
 * Records microphone audio into a new uniquely named file under SoundRecorder on external storage
 * each time the service is started, and finishes the recording when the service is destroyed.
 * stopRecording reads the finished file into the static AddNotes fields, then either uploads it by
 * path through AddNotesForVoter when Utility.NoteListValue is VoterFeedBack or sends it Base64
 * encoded through AddNotes.checkInApiForAddNotes. mRecorder is non-null only between a successful
 * start and the stop, and both onDestroy and startRecording check it.
 */
package com.valvovia;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.valvovia.notepackage.AddNotes;
import com.valvovia.sqlitepackage.AddNotesDatabase;
import com.valvovia.utilitypackage.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RecordingService extends Service {

    private String mFileName = null;
    private String mFilePath = null;

    private MediaRecorder mRecorder = null;

    private long mStartingTimeMillis = 0;
    private long mElapsedMillis = 0;
    private int mElapsedSeconds = 0;
    private OnTimerChangedListener onTimerChangedListener = null;
    private static final SimpleDateFormat mTimerFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    private AddNotesDatabase mDatabase;
    private String completedProspectId, userId;

    private Timer mTimer = null;
    private static final String LOG_TAG = "RecordingService";
    private TimerTask mIncrementTimerTask = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mDatabase = new AddNotesDatabase(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Prospect and user ids are read again on every start command; a missing prospect id
        // becomes an empty string.
        completedProspectId=Utility.getStringPreferences(this,"assignedProspectId");
        userId=Utility.getStringPreferences(this,"id");

        if(completedProspectId == null){
            completedProspectId = "";
        }
        try {
            startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onStartCommand again and begins a fresh recording.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A failed start leaves mRecorder null, so stopRecording is skipped.
        if (mRecorder != null) {
            stopRecording();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startRecording() {
        Log.v("insidestartRecording ", "startRecording");
        setFileNameAndPath();

        // Any earlier recorder is released before a new one is made, so a second start command
        // drops the earlier recording without passing it through stopRecording.
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the output file and
        // encoder, all set before prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


        try {
            mRecorder.prepare();
            mRecorder.start();

        } catch (IOException | RuntimeException e) {
            // On a prepare or start failure the recorder is released and cleared, so onDestroy
            // will not call stopRecording.
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }

    }

    public void setFileNameAndPath() {
        File f;

        // Picks a new random name until the path does not name an existing regular file; the first
        // UUID almost always passes.
        do {

            mFileName = getString(R.string.default_file_name)
                    +"_" + (UUID.randomUUID().toString())+".mp3";
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder/" + mFileName;
            f = new File(mFilePath);
            Log.v("filepath  ", "f " );
            Log.v("insidfilepath ", "filepath");
        } while (f.exists() && !f.isDirectory());
    }

    public void stopRecording() {
            Log.v("filepath  ", "f " );
        Log.v("instopRecording ", "stopRecording");
        mRecorder.stop();
        mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
        mRecorder.release();





        try {
            // Reads the file at mFilePath, set by the last setFileNameAndPath call.
            File file = new File(mFilePath);
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // The whole file is read into the shared AddNotes.bytesArray. When the file cannot
                // be read, bytesArray is cleared, so no earlier recording is sent in its place.
                AddNotes.bytesArray = new byte[(int) file.length()];
                fileInputStream.read(AddNotes.bytesArray);
            } finally {
                fileInputStream.close();
            }
        } catch (Exception ee) {
            Log.i("error", "error in audio");
            AddNotes.bytesArray = null;
        }

        // These fields are set even when reading the file failed.
        AddNotes.strNoteText = mFileName;
        AddNotes.fileType = "2";
        AddNotes.pathUri = mFilePath;


        String audio_string = AddNotes.bytesArray == null ? null : Base64.encodeToString(AddNotes.bytesArray, Base64.DEFAULT);
        // VoterFeedBack mode uploads by file path and does not need the bytes; otherwise the note
        // is sent only when the file was read.
        if (Utility.NoteListValue.equalsIgnoreCase("VoterFeedBack")){
            AddNotesForVoter.uploadMediaFile(AddNotes.pathUri,AddNotes.fileType,"");
        }else if (audio_string != null){
        AddNotes.checkInApiForAddNotes(AddNotes.strNoteText,AddNotes.fileType,audio_string);
        }
        // Cancels the timer task if one was set, and clears mRecorder so a later onDestroy does
        // not stop it a second time.
        if (mIncrementTimerTask != null) {
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }
        mRecorder = null;
        Log.v("audio_array", "1111");
    }

    /**
     * Callback taking a count of seconds; the onTimerChangedListener field can hold one.
     */
    public  interface OnTimerChangedListener {
        void onTimerChanged(int seconds);
    }
}
