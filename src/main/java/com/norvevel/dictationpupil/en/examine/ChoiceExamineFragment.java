/*
 * Runs one multiple-choice question with four option slots. showQuestion adds the answer to the
 * other options from the fragment arguments, shuffles them, fills the slots and plays audio. The
 * answering flag lets onClick accept either one option tap or a next-button tap that reveals the
 * answer; after that, only the next button acts. A correct tap reports onAnswered(true) one second
 * later through ChoiceNextRunnable. A wrong tap or a reveal waits for the next button to report
 * onAnswered(false). Views come from onCreateView, and the enter animation's end triggers
 * showQuestion.
 */
package com.norvevel.dictationpupil.en.examine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;

import java.util.ArrayList;
import java.util.Collections;

public class ChoiceExamineFragment extends BaseQuestionFragment implements View.OnClickListener{
    private static final String TAG = ChoiceExamineFragment.class.getSimpleName();

    /**
     * Four option containers, index-aligned with optionTexts. Their ids ll1 to ll4 route taps in
     * onClick.
     */
    protected View[] optionViews;
    protected TextView[] optionTexts;
    protected TextView questionText;

    protected View nextButton;
    protected TextView actionText;
    private String question;
    private String answer;
    /**
     * True until an option is tapped or the answer is revealed. After that, only the next button
     * acts.
     */
    private boolean answering;

    private User user;

    /**
     * Main-thread handler that posts the delayed advance after a correct tap.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    ChoiceCallback listener;


    /**
     * Refills the four slots and starts playback for the current question. The views must already
     * exist.
     */
    public void showQuestion() {
        question = getArguments().getString("Q");
        answer = getArguments().getString("A");
        ArrayList<String> otherA = getArguments().getStringArrayList("OtherA");
        // OtherA holds up to three other options; a book with fewer meanings leaves the last
        // options hidden. With more, only the first four are shown, so the answer can end up hidden.
        otherA.add(answer);
        // The shuffle happens after the answer is added, so the answer's slot varies. For example,
        // [cat, dog, cow] plus the answer bird can put bird in slot 3.
        Collections.shuffle(otherA);

        nextButton.setBackgroundResource(R.drawable.next_button_idle);

        questionText.setText(question);

        // Restores the four default borders that a previous result changed.
        optionViews[0].setBackgroundResource(R.drawable.choice_01_stroke);
        optionViews[1].setBackgroundResource(R.drawable.choice_02_stroke);
        optionViews[2].setBackgroundResource(R.drawable.choice_03_stroke);
        optionViews[3].setBackgroundResource(R.drawable.choice_04_stroke);

        // One long option shrinks all four. For example, "responsibility" (14 letters) keeps the
        // normal size, while any 15-letter option switches every slot to text_size_small.
        boolean use_small_font = false;
        for (int i = 0; i < Math.min(4, otherA.size()); i++) {
            if(otherA.get(i).length() > 14){
                use_small_font = true;
                break;
            }
        }

        for (int i = 0; i < 4; i++) {
            // Slots past the list size are hidden and blanked. For example, two other options plus
            // the answer hide slot 4.
            optionViews[i].setVisibility(i < otherA.size() ? View.VISIBLE : View.INVISIBLE);
            optionTexts[i].setText(i < otherA.size() ? otherA.get(i) : "");
            if (use_small_font){
                optionTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_small
                ));
            }else{
                optionTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
            }

            // Resets the text colour that a previous result turned red.
            optionTexts[i].setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_darkgray));
        }
        answering = true;
        // The action text is red in answer mode and turns white once a result is shown.
        actionText.setText(getString(R.string.correct_answer_show));
        actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorRed));
        nextButton.setVisibility(View.VISIBLE);
        playAudio();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Fails fast when the host activity does not implement ChoiceCallback, because every
        // result is reported through it.
        try {
            listener = (ChoiceCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * In answer mode, a next-button tap reveals the answer and an option tap grades that option;
     * both end answer mode. Afterwards, a next-button tap reports a wrong result.
     */
    @Override
    public void onClick(View v) {
        String currentAnswer = "";//Answer
        if (!answering) {//Next question
            if (v.getId() == R.id.btnNext) {
                // The action text reads wrong_answer_show after any result. The next button is
                // hidden after a correct tap, though, so this reports only reveals and wrong taps.
                if (actionText.getText().equals(getString(R.string.wrong_answer_show))) {
                    listener.onAnswered(false);
                }
            }
            return;
        }
        if (v.getId() == R.id.btnNext) {
            // Reveal: the slot whose text equals the answer gets the correct border. If texts
            // repeat, the first match wins.
            for (int i = 0; i < 4; i++) {
                if (optionTexts[i].getText().toString().equals(answer)) {
                    this.optionViews[i].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                    break;
                }
            }
            nextButton.setBackgroundResource(R.drawable.next_button_selector);
            actionText.setText(getString(R.string.wrong_answer_show));
            actionText.setTextColor(Color.WHITE);
            answering = false;
            return;
        }

        // Grades the tapped slot by an exact text match against the answer and gives it the
        // correct or the wrong border.
        switch (v.getId()) {
            case R.id.ll1: {
                currentAnswer = optionTexts[0].getText().toString();
                if (currentAnswer.equals(answer)) {
                    this.optionViews[0].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                } else {
                    this.optionViews[0].setBackgroundResource(R.drawable.choice_option_stroke_wrong);
                }
                break;
            }
            case R.id.ll2: {
                currentAnswer = optionTexts[1].getText().toString();
                if (currentAnswer.equals(answer)) {
                    this.optionViews[1].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                } else {
                    this.optionViews[1].setBackgroundResource(R.drawable.choice_option_stroke_wrong);
                }
                break;
            }
            case R.id.ll3: {
                currentAnswer = optionTexts[2].getText().toString();
                if (currentAnswer.equals(answer)) {
                    this.optionViews[2].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                } else {
                    this.optionViews[2].setBackgroundResource(R.drawable.choice_option_stroke_wrong);
                }
                break;
            }
            case R.id.ll4: {
                currentAnswer = optionTexts[3].getText().toString();
                if (currentAnswer.equals(answer)) {
                    this.optionViews[3].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                } else {
                    this.optionViews[3].setBackgroundResource(R.drawable.choice_option_stroke_wrong);
                }
                break;
            }
        }
        if (v.getId() != R.id.btnNext) {
            // On a wrong tap the real answer is also marked, so both borders show. On a right tap
            // the next button hides and the advance is posted one second later.
            if (!currentAnswer.equals(answer)) {
                // highlight correct answer
                for (int i = 0; i < 4; i++) {
                    if (optionTexts[i].getText().toString().equals(answer)) {
                        this.optionViews[i].setBackgroundResource(R.drawable.choice_option_stroke_correct);
                        break;
                    }
                }
            } else{
                handler.postDelayed(new ChoiceNextRunnable(this), 1000);
                nextButton.setVisibility(View.INVISIBLE);
            }

            // recolor the options that are not the answer
            for (int i = 0; i < 4; i++) {
                if (!optionTexts[i].getText().toString().equals(answer)) {
                    optionTexts[i].setTextColor(ContextCompat.getColor(getContext(), R.color.textColorRed));
                }
            }
            answering = false;
            actionText.setText(getString(R.string.wrong_answer_show));
            nextButton.setBackgroundResource(R.drawable.next_button_selector);
            actionText.setTextColor(Color.WHITE);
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
        // Only entering animations get the listener, so the question appears when the enter
        // animation ends.
        if (enter)
            animation.setAnimationListener(new ChoiceAnimationListener(this));
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choice_examine, container, false);

        // optionTexts[i] and optionViews[i] describe the same slot, paired by index from
        // tvOption1..4 and ll1..4.
        optionTexts = new TextView[4];
        optionTexts[0] = (TextView) view.findViewById(R.id.tvOption1);
        optionTexts[1] = (TextView) view.findViewById(R.id.tvOption2);
        optionTexts[2] = (TextView) view.findViewById(R.id.tvOption3);
        optionTexts[3] = (TextView) view.findViewById(R.id.tvOption4);

        questionText = (TextView) view.findViewById(R.id.tvHanText);

        view.findViewById(R.id.ll1).setOnClickListener(this);
        view.findViewById(R.id.ll2).setOnClickListener(this);
        view.findViewById(R.id.ll3).setOnClickListener(this);
        view.findViewById(R.id.ll4).setOnClickListener(this);

        optionViews = new View[4];
        optionViews[0] = view.findViewById(R.id.ll1);
        optionViews[1] = view.findViewById(R.id.ll2);
        optionViews[2] = view.findViewById(R.id.ll3);
        optionViews[3] = view.findViewById(R.id.ll4);

        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        optionViews[0].setBackgroundResource(R.drawable.choice_01_stroke);
        optionViews[1].setBackgroundResource(R.drawable.choice_02_stroke);
        optionViews[2].setBackgroundResource(R.drawable.choice_03_stroke);
        optionViews[3].setBackgroundResource(R.drawable.choice_04_stroke);

        actionText = (TextView) view.findViewById(R.id.tvActionText);
        actionText.setText(getString(R.string.correct_answer_show));
        actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorRed));

        View replayButton = view.findViewById(R.id.btnReplay);
        // Replay taps go to playAudio through ReplayClickListener.
        replayButton.setOnClickListener(new ReplayClickListener(this));

        answering = true;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


}
