package com.norvevel.dictationpupil.en.examine;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.norvevel.dictationpupil.en.core.Constants;

import java.io.File;

/**
 * Base of a question fragment that SpellExamineActivity refreshes in place through showQuestion,
 * and that plays the question's audio from its "mp3file" argument.
 */
public abstract class BaseQuestionFragment extends Fragment {

    private MediaPlayer mediaPlayer;

    public abstract void showQuestion();

    /**
     * Reuses one MediaPlayer, resetting it first so it can take a new data source. Any failure is
     * only printed, so a missing or broken file never interrupts the question.
     */
    final void playAudio() {
        try {
            if (mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            String mp3FileName = getArguments().getString("mp3file");
            File audioFile = new File(mp3FileName);

            // Plays only when the file exists locally; otherwise the file name is handed to
            // Constants.onlineUtil.
            if (audioFile.exists()) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(mp3FileName));
                mediaPlayer.prepare();
                mediaPlayer.start();
            }else{
                Constants.onlineUtil.enqueueDownload(audioFile.getName(), "", -1);
                Constants.onlineUtil.dispatchPendingDownloads();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Releasing the player here means a later playAudio call has to build a new one.
    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }
}
