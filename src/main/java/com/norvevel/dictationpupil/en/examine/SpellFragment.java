package com.norvevel.dictationpupil.en.examine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.util.Timer;

import dormeTix.FlowLayout;
import dormeTix.FlowLayoutParams;

/**
 * Spelling question: shows the meaning (Q), plays the word (A) and lets the pupil spell it on a
 * keypad of letters. A correct spelling moves on by itself; a wrong one or giving up shows the
 * word, and Next then reports a wrong answer through AnswerListener.
 */
public class SpellFragment extends BaseQuestionFragment implements View.OnClickListener {

    AnswerListener answerListener;
    Handler handler = new Handler(Looper.getMainLooper());
    TextView inputText;
    /**
     * Flipped by CursorBlinkRunnable on each tick.
     */
    boolean cursorBlinkOn;

    protected TextView questionText;
    protected TextView answerText;
    protected FlowLayout keyLayout;
    protected Button nextButton;
    private String answer;
    /**
     * True while letters can be typed; false once the spelling is checked or the word is shown.
     */
    private boolean answering;
    private Timer cursorTimer;

    private Button createKeyButton(String letter) {
        Button button = new Button(getContext());
        FlowLayoutParams params = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(9, 5, 9, 5);
        button.setLayoutParams(params);
        button.setText(letter);
        button.setBackgroundResource(R.drawable.word_button_selector);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Reads Q and A from the arguments, clears the input and builds the keypad for the word.
     */
    @Override
    public void showQuestion() {
        answer = getArguments().getString("A");
        questionText.setText(getArguments().getString("Q"));
        inputText.setText("");
        answerText.setText(answer);
        answerText.setVisibility(View.INVISIBLE);
        keyLayout.removeAllViews();
        for (Object letter : AppUtils.buildLetterChoices(answer)) {
            keyLayout.addView(createKeyButton((String) letter));
        }
        answering = true;
        nextButton.setText(getString(R.string.correct_answer_show));
        nextButton.setBackgroundResource(R.drawable.next_button_selector);
        nextButton.setVisibility(View.VISIBLE);
        playAudio();
    }

    private void showAnswer() {
        answering = false;
        answerText.setVisibility(View.VISIBLE);
        nextButton.setText(getString(R.string.wrong_answer_show));
    }

    /**
     * Letters are checked once as many are typed as the word has letters (case and anything but
     * a-z ignored, as on the keypad). Next gives up while typing and reports false after a reveal.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSpellReplay) {
            playAudio();
        } else if (v.getId() == R.id.btnSpellNext) {
            if (answering) {
                showAnswer();
            } else {
                answerListener.onAnswered(false);
            }
        } else if (answering) {
            String typed = inputText.getText().toString().replaceAll("\\|", "");
            if (v.getId() == R.id.btnSpellDelete) {
                if (typed.length() > 0) {
                    inputText.setText(typed.substring(0, typed.length() - 1));
                }
                return;
            }
            typed += ((Button) v).getText();
            inputText.setText(typed);
            String word = answer.toLowerCase().replaceAll("[^a-z]", "");
            if (typed.length() >= word.length()) {
                if (typed.equals(word)) {
                    answering = false;
                    nextButton.setVisibility(View.INVISIBLE);
                    handler.postDelayed(new SpellNextRunnable(this), 1000);
                } else {
                    showAnswer();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        answerListener = (AnswerListener) activity;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
        animation.setAnimationListener(new FragmentAnimationListener(this));
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spell_examine, container, false);
        questionText = (TextView) view.findViewById(R.id.tvSpellQuestion);
        inputText = (TextView) view.findViewById(R.id.tvSpellInput);
        answerText = (TextView) view.findViewById(R.id.tvSpellAnswer);
        keyLayout = (FlowLayout) view.findViewById(R.id.laySpellKeys);
        nextButton = (Button) view.findViewById(R.id.btnSpellNext);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.btnSpellReplay).setOnClickListener(this);
        view.findViewById(R.id.btnSpellDelete).setOnClickListener(this);
        cursorTimer = new Timer(true);
        cursorTimer.schedule(new CursorBlinkTask(this), 0, 500);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cursorTimer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        answerListener = null;
    }
}
