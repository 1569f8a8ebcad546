/*
 * Stand-in for the outside full-screen media player (not part of this app): it only shows the
 * title and subtitle of the media description it is handed.
 */
package com.norvevel.dictationpupil.en.uamp.ui;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class FullScreenPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        MediaDescriptionCompat description = getIntent().getParcelableExtra("com.norvevel.dictationpupil.en.uamp.CURRENT_MEDIA_DESCRIPTION");
        if (description != null) {
            text.setText(description.getTitle() + "\n" + description.getSubtitle());
        }
        setContentView(text);
    }
}
