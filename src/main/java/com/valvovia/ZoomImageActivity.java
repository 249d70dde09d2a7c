package com.valvovia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valvovia.dto.NotesListModel;

import java.util.ArrayList;

/**
 * Pages through the attachments of the notes in the "image" extra (images, and audio with a play
 * button), starting at the note whose id came as "position".
 */
public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        ArrayList<NotesListModel.Data> notes = getIntent().getParcelableArrayListExtra("image");
        String noteId = getIntent().getStringExtra("position");
        // Text-only notes have no attachment to show.
        ArrayList<NotesListModel.Data> attachments = new ArrayList<>();
        int current = 0;
        for (NotesListModel.Data note : notes) {
            if (!"0".equals(note.getMedia_type())) {
                if (note.getNote_id() != null && note.getNote_id().equals(noteId)) {
                    current = attachments.size();
                }
                attachments.add(note);
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new CustomPagerAdapter(this, attachments));
        viewPager.setCurrentItem(current);
    }
}
