/*
 * Runs one sentence-arrangement question: the user taps shuffled word buttons into an answer row,
 * and the next button checks that row against the expected sentence. The question data comes from
 * the fragment arguments. showQuestion fills the views, so it needs the views that onCreateView
 * builds. The answering flag switches onClick between checking the answer and moving on. A correct
 * answer plays the sentence audio, and the end of that playback triggers a delayed
 * onAnswered(true). A wrong answer marks the bad words and waits for the next button to report the
 * stored result. Word and sentence audio share one MediaPlayer, which onDetach releases.
 */
package com.norvevel.dictationpupil.en.examine;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import dormeTix.FlowLayout;
import dormeTix.FlowLayoutParams;

public class ArrangeExamineFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = ArrangeExamineFragment.class.getSimpleName();

    /**
     * True while the user is still building the answer. It becomes false after the check, when the
     * next button can only advance.
     */
    private boolean answering;

    protected FlowLayout answerLayout;
    protected FlowLayout optionLayout;
    protected TextView questionText;
    protected TextView correctAnswerText;
    protected View nextButton;
    protected TextView actionText;
    protected ImageView replayButton;

    private String question;
    private String answer;
    private String audioSuffix;
    /**
     * Result of the last check. It is package-visible so the completion listener can decide
     * whether to advance.
     */
    boolean correct;

    /**
     * Shared by word taps and sentence playback. It is created lazily and reset before each use.
     */
    private MediaPlayer mediaPlayer;

    private User user;

    /**
     * Main-thread handler that the completion listener uses to post the delayed advance.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    ArrangeCallback listener;


    /**
     * Builds a tappable word button. Option buttons carry their index in the shuffled list as
     * their tag, and answer-row copies carry index + 1000, so onClick can tell the rows apart and
     * find a button's twin. Padding is in pixels.
     */
    private Button createWordButton(String s, int tag) {
        Button button = new Button(getContext());
        FlowLayoutParams params = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setText(s);
        button.setBackgroundResource(R.drawable.word_button_selector);
        params.setMargins(9, 5, 9, 0);
        button.setLayoutParams(params);
        button.setPadding(30, 5, 30, 0);
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        button.setOnClickListener(this);
        button.setTag(tag);
        return button;
    }

    /**
     * Plays one word's pronunciation if its file is on disk. Otherwise it queues that file for
     * download and plays nothing this time. Failures are printed and otherwise ignored.
     */
    private void playWord(String word){
        try {
            if (mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // Files are looked up by the lowercase word: tapping "Hello" looks for
            // hello.<audioSuffix>.mp3, resolved through AppUtils.resolvePath.
            word = word.toLowerCase();
            // us or uk
            String mp3FileName = AppUtils.resolvePath(word+"."+audioSuffix+".mp3");

            File audioFile = new File(mp3FileName);

            if (audioFile.exists()) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(mp3FileName));
                mediaPlayer.prepare();
                mediaPlayer.start();
            }else {
                // The download is keyed by the bare file name, not by the resolved path.
                Constants.onlineUtil.enqueueDownload(audioFile.getName(), "", -1);
                Constants.onlineUtil.dispatchPendingDownloads();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the whole sentence from the path in the "mp3file" argument. The completion listener is
     * attached on each play, so a correct answer advances once playback ends. When the file is
     * absent, nothing plays.
     */
    final void playAudio() {
        try {
            if (mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            String mp3FileName = getArguments().getString("mp3file");
            File audioFile = new File(mp3FileName);

            if (audioFile.exists()) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(mp3FileName));
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new ArrangeCompletionListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the views and fills them from the arguments. The views from onCreateView must already
     * exist.
     */
    public void showQuestion() {
        question = getArguments().getString("Q");
        answer = getArguments().getString("A");
        audioSuffix = getArguments().getString("enukus");

        // Clears any earlier result and both word rows so that a question shown again starts
        // fresh.
        correct = false;
        replayButton.setVisibility(View.INVISIBLE);
        correctAnswerText.setVisibility(View.INVISIBLE);
        optionLayout.removeAllViews();
        answerLayout.removeAllViews();
        nextButton.setVisibility(View.VISIBLE);


        ArrayList<String> otherA = getArguments().getStringArrayList("OtherA");
        // Shuffles the option words in place, and button tags follow this shuffled order. For
        // example, after a shuffle to [fine, I, am], the button "fine" gets tag 0.
        Collections.shuffle(otherA);

        questionText.setText(question);

        int tag = 0;
        for (String word : otherA) {
            optionLayout.addView(createWordButton(word, tag++));
        }

        // Returns to building mode; the action text changes from its initial red to white.
        answering = true;
        actionText.setText(getString(R.string.finish_sentence));
        actionText.setTextColor(Color.WHITE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setBackgroundResource(R.drawable.next_button_selector);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Fails fast when the host activity does not implement ArrangeCallback, because every
        // result is reported through it.
        try {
            listener = (ArrangeCallback) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Handles the next button and every word button. While answering, the next button checks the
     * answer row and word buttons move words between rows. After the check, only the next button
     * acts.
     */
    @Override
    public void onClick(View v) {
        if (!answering) {//Next question
            if (v.getId() == R.id.btnNext) {
                // After a check the action text always reads wrong_answer_show. A correct check
                // hides the next button, though, so this path reports wrong answers, while correct
                // ones advance through the audio completion.
                if (actionText.getText().equals(getString(R.string.wrong_answer_show))) {
                    listener.onAnswered(correct);
                }
            }
            return;
        }

        if (v.getId() == R.id.btnNext) {
            correctAnswerText.setText(answer);
            correctAnswerText.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                Button button = (Button) answerLayout.getChildAt(i);
                builder.append(button.getText() + " ");
            }

            // Only the user's side is lowercased and trimmed here, while the expected side comes
            // from AppUtils.normalizeText. Both must end up in the same form to match.
            String correctAnswer = AppUtils.normalizeText(answer);
            String userInput = builder.toString().toLowerCase().trim();

            // On a match, every answer button takes the correct style, the options are removed and
            // the next button hides, leaving the audio completion to advance.
            if (correctAnswer.equals(userInput)) { // correct
                for (int i = 0; i < answerLayout.getChildCount(); i++) {
                    answerLayout.getChildAt(i).setBackgroundResource(R.drawable.word_button_selector_correct);
                }
                correct = true;
                optionLayout.removeAllViews();
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                correct = false;
                replayButton.setVisibility(View.VISIBLE);
                // Marks wrong words by position. For example, expected [i, am, fine] and entered
                // [am, i, fine] marks buttons 0 and 1. A missing word is not marked, and extra
                // words past the expected length are marked below.
                String[] correctAnswerWords = correctAnswer.split(" ");
                String[] userAnswerWords = userInput.split(" ");
                int childCount = answerLayout.getChildCount();
                for (int i = 0; i < correctAnswerWords.length; i++) {
                    if (i < userAnswerWords.length) {
                        if (!correctAnswerWords[i].equals(userAnswerWords[i])) { // incorrect
                            if(i < childCount){//避免因为文字内容不同导致的超出界限.
                                View wrongWordButton = answerLayout.getChildAt(i);
                                wrongWordButton.setBackgroundResource(R.drawable.word_button_selector_wrong);
                            }

                        }
                    }
                }

                if (userAnswerWords.length > correctAnswerWords.length) {
                    for (int i = correctAnswerWords.length; i < userAnswerWords.length; i++) {
                        View wrongWordButton = answerLayout.getChildAt(i);
                        wrongWordButton.setBackgroundResource(R.drawable.word_button_selector_wrong);
                    }

                }
            }
            nextButton.setBackgroundResource(R.drawable.next_button_selector);
            actionText.setText(getString(R.string.wrong_answer_show));
            actionText.setTextColor(Color.WHITE);

            // Leaving answer mode here makes word taps during the sentence playback return early.
            answering = false;
            // Plays the full sentence after either result; only a correct result advances when
            // playback ends.
            playAudio();
        } else {//Sentence options
            if (v instanceof Button) {
                int tag = (int)v.getTag();
                // Tags below 1000 are option buttons, so this moves a word into the answer row.
                // This requires fewer than 1000 options.
                if(tag < 1000){
                    Button button = (Button) v;//from question to answer
                    String word = (String) button.getText();

                    playWord(word);
                    answerLayout.addView(createWordButton(word, tag + 1000));
                    // The option stays in its row but takes the answered style and stops taking
                    // clicks, so each option can be used once.
                    v.setBackgroundResource(R.drawable.word_button_selector_answered);
                    v.setClickable(false);
                }else{//from answer to question
                    // Removes the tapped answer button and re-enables its option twin at tag -
                    // 1000. For example, answer tag 1002 frees option tag 2.
                    answerLayout.removeView(answerLayout.findViewWithTag(tag));

                    Button button = (Button) optionLayout.findViewWithTag(tag - 1000);
                    button.setBackgroundResource(R.drawable.word_button_selector);
                    button.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Loads the user record by the "userid" argument when arguments are present.
            user = DataUtil.getUser(getArguments().getInt("userid"));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        // Only entering animations get the listener, so the question is filled in when the enter
        // animation ends. Exit animations load without it.
        if (enter)
            animation.setAnimationListener(new ArrangeAnimationListener(this));

        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arrange_examine, container, false);

        answerLayout = (FlowLayout) view.findViewById(R.id.layAnswer);
        optionLayout = (FlowLayout) view.findViewById(R.id.layOptions);
        questionText = (TextView) view.findViewById(R.id.tvQuestion);
        correctAnswerText = (TextView) view.findViewById(R.id.tvCorrectAnswer);
        // Result widgets start hidden and the action text starts red until showQuestion sets them.
        correctAnswerText.setVisibility(View.INVISIBLE);
        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        replayButton = (ImageView) view.findViewById(R.id.btnReplay);
        replayButton.setOnClickListener(new ArrangeReplayClickListener(this));
        replayButton.setVisibility(View.INVISIBLE);

        actionText = (TextView) view.findViewById(R.id.tvActionText);
        actionText.setText(getString(R.string.finish_sentence));
        actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorRed));
        answering = true;


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the callback and releases the player. Nulling mediaPlayer lets a later playWord
        // or playAudio build a fresh one.
        listener = null;
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

}
