/*
 * Plays one audio file through a MediaPlayer that is prepared asynchronously, so the screen
 * appears before the audio is ready. The activity is the player's prepared and completion
 * listener: onPrepared starts playback and enables the play/pause button, onCompletion resets its
 * label, and onDestroy releases the player. The button stays disabled until preparation ends, so
 * its click handler only runs on a prepared player.
 */
package com.valvovia;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Plays the audio at the "url" extra (a server URL or a local path); the button pauses and goes on.
 */
public class PlayMusic extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private TextView tvPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tvFileName)).setText(Uri.parse(url).getLastPathSegment());
        tvPlayPause = (TextView) findViewById(R.id.tvPlayPause);
        tvPlayPause.setEnabled(false);
        tvPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    tvPlayPause.setText(R.string.voters_play);
                } else {
                    // After a pause, start resumes from where playback stopped; after completion
                    // it plays again from the beginning.
                    mediaPlayer.start();
                    tvPlayPause.setText(R.string.voters_pause);
                }
            }
        });
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(this, Uri.parse(url));
            // The catch covers only setDataSource throwing IOException, which shows a toast and
            // closes the screen.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, R.string.voters_cannot_play, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        tvPlayPause.setEnabled(true);
        tvPlayPause.setText(R.string.voters_pause);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Playback has ended, so the label offers play again and the next tap goes through start.
        tvPlayPause.setText(R.string.voters_play);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the native player is freed; the player cannot be used
        // after this call.
        mediaPlayer.release();
        super.onDestroy();
    }
}
