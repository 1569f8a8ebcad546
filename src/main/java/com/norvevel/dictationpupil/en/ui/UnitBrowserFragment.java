/*
 * Shows the units of the activity's current book as a list, each with its stored length, and plays
 * a tapped unit's downloaded audio file. One MediaPlayer at a time lives in player. Every play,
 * pause and stop is mirrored into a MediaSessionCompat whose controller is handed to the activity.
 * The session is made in onCreate and released in onDestroy. The list adapter is made in
 * onCreateView and refilled in onStart from the same units list, so a list position indexes that
 * list.
 */
package com.norvevel.dictationpupil.en.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * The book's listening view: its units with their lengths; a tapped unit's audio plays through a
 * media session whose controller the activity holds, so the screen-off receiver sees its state.
 */
public class UnitBrowserFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Null whenever nothing is loaded; stop and togglePlay both check it before touching it.
     */
    MediaPlayer player;
    private MediaSessionCompat session;
    private List units;
    private ArrayAdapter<String> adapter;

    private void setState(int state) {
        // Reports the state with the player's current position, or 0 once the player is released,
        // at normal speed.
        session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, player == null ? 0 : player.getCurrentPosition(), 1f).build());
    }

    final void stop() {
        // Releasing and nulling the player first means STOPPED is sent with position 0, and
        // togglePlay does nothing until a new unit is tapped.
        if (player != null) {
            player.release();
            player = null;
        }
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    final void togglePlay() {
        // With no loaded player a toggle is ignored and no state is sent.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            player.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DictBookUnits unit = (DictBookUnits) units.get(position);
        File audio = new File(AppUtils.getPhpFilePath(unit.course, unit.bookid, unit.unitid));
        // The audio exists only once the book is downloaded; without it the tap ends with a toast,
        // and any current playback goes on.
        if (!audio.exists()) {
            Toast.makeText(getActivity(), getString(R.string.toast_download_book_first), Toast.LENGTH_SHORT).show();
            return;
        }
        // The previous player is released before the new one is built, so only one plays at a
        // time.
        stop();
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(audio.getPath());
            // prepare blocks until the file is ready, so start can follow at once.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the half-built player and reports STOPPED, with no metadata
            // update.
            stop();
            return;
        }
        // Metadata is published only after playback has started; the album is the hosting
        // activity's book name, so the host must be a CourseAsignedBookActivity.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, AppUtils.unitKey(unit))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, unit.unitname)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, ((CourseAsignedBookActivity) getActivity()).book.name)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, unit.duration)
                .build());
        session.setActive(true);
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a unit the player is released and the state goes to STOPPED; nothing moves
        // on to the next unit.
        stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MediaSessionCompat(getActivity(), CourseAsignedBookActivity.TAG);
        // The session starts in NONE at position 0 before its controller is given to the activity.
        setState(PlaybackStateCompat.STATE_NONE);
        getActivity().setSupportMediaController(session.getController());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    /**
     * Reads the units again, so lengths measured since are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        CourseAsignedBookActivity activity = (CourseAsignedBookActivity) getActivity();
        // units is replaced on every start, and onItemClick indexes it by list position, so the
        // rows below are added in the same order.
        units = DataUtil.getDictBookUnitsList(activity.course, activity.bookId);
        adapter.clear();
        for (DictBookUnits unit : (List<DictBookUnits>) units) {
            // A duration of 0 or less shows as --:--; only a measured length goes through
            // formatTime.
            adapter.add(unit.unitname + "    " + (unit.duration > 0 ? AppUtils.formatTime(unit.duration) : "--:--"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop still sends a state through the session, so the session is released only after it.
        stop();
        session.release();
    }
}
