/*
 * Runs a review session over one book unit's words. Each progress string holds two counts, and
 * every count due this round becomes a question (meaning choice, spelling or sentence
 * arrangement), one of which is picked at random and shown in a fragment. Each answer rewrites
 * that string, rebuilds the pool and shows the next question until none is pending; progress is
 * then saved and the activity finishes. A busy flag swallows input while questions change.
 */
package com.norvevel.dictationpupil.en.examine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicGrayActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class SpellExamineActivity extends BasicGrayActivity implements OnClickListener, AnswerListener, ChoiceCallback, ArrangeCallback , DialogCallback {

	private static final String TAG = SpellExamineActivity.class.getSimpleName();
	protected ImageView backButton, progressImage;
	FragmentManager fragmentManager;
	private String course;
	private DictBooks book;
	private int bookId;
	private int unitId;
	private User user;
    /**
     * While true, every key and touch event is consumed; showFragment sets it, and ResetBusyTask
     * or onQuestionReady clears it.
     */
    boolean busy; //是否正在答题
    /**
     * Keeps a second exit popup from stacking; PopupResumeListener resets it.
     */
    boolean exitDialogShowing;		//关闭窗口是否显示中
    /**
     * Current round from Constants.onlineUtil.progress; a count from 1 up to this value is due.
     */
    private int currentProgress;		//当前学习进度数
    /**
     * QuestionItem.progressIndex points into this list, so its order must stay fixed during the
     * session.
     */
    private List progressList;
    private int progressWidth = -1;
	private ArrayList questions;
	private QuestionItem currentQuestion;
	/**
	 * Questions counted as done for the progress bar: seeded with the mastered count, then one
	 * more per answer.
	 */
	private int doneCount;
	private String[] fragmentTags = { "meaning", "spell", "sentence" };
	final Handler returnHandler = new ReturnToUnitHandler(this);
    
    
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_spellexamine);
		backButton = (ImageView)findViewById(R.id.ibtn_back);
		backButton.setImageResource(R.drawable.ic_chk_mutiple_light);
		backButton.setOnClickListener(this);
		this.progressImage = (ImageView)this.findViewById(R.id.img_correct);
		course = getIntent().getStringExtra("course");
		bookId = getIntent().getIntExtra("bookid", -1);
		unitId = getIntent().getIntExtra("unitid", -1);
		// user.id is read below, so an activated user must exist when this screen opens.
		user = DataUtil.getUserActivated();
		book = DataUtil.getDictBooksById(course, bookId);
		busy = false; //正在答题判断，若为true则覆盖其他事件
		exitDialogShowing = false;
		progressList = DataUtil.getUserWordProgressList(user.id, course, bookId, unitId); //词义~听写进度
        currentProgress = Constants.onlineUtil.progress;
		fragmentManager = super.getSupportFragmentManager();	//fragment总管
		// Seeds the bar with the mastered count; if nothing is pending, loadQuestions has already
		// finished the activity.
		doneCount = loadQuestions();
		showNextQuestion();
		// 进度条背景
		findViewById(R.id.progress_bg).post(new UpdateProgressRunnable(this));
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The bar shows doneCount out of two questions per row: 3 done with 4 rows on a 400 px
     * background gives 3*400/8 = 150 px, multiplied first so integer division keeps the fraction.
     */
    final void updateProgress() { //进度更新
		// The width reads 0 before layout, so it is re-read until a positive value is cached.
		if (progressWidth <= 0) {
			progressWidth = findViewById(R.id.progress_bg).getMeasuredWidth();
		}
		android.view.ViewGroup.LayoutParams localLayoutParams = progressImage.getLayoutParams();
		localLayoutParams.width = doneCount * progressWidth / (progressList.size() * 2);
		progressImage.setLayoutParams(localLayoutParams);
		}
    /**
     * FragmentAnimationListener reaches this through answerListener, which ends the busy window
     * before the 500 ms timer fires.
     */
    @Override
	public void  onQuestionReady(){ //局内题型完成
		busy=false;
	}
	
	/**
	 * Reuses the fragment tagged fname or creates one by reflection, merges the parameters into
	 * its arguments, then shows or swaps it in.
	 */
	public void  showFragment(FragmentManager fManager, Class<?> fclz, String fname, Bundle parameters){
	    busy=true; 
        new Timer().schedule(new ResetBusyTask(this), 500);
        Fragment fragment = fManager.findFragmentByTag(fname);
        boolean foundByTag = fragment!=null;
        if (fragment==null){
            try {
                fragment = (Fragment) fclz.newInstance();
                fragment.setArguments(new Bundle());
            } catch (InstantiationException e) {
                e.printStackTrace();
                foundByTag = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                foundByTag = false;
            }
        }
        
        // putAll merges into the existing Bundle, so keys from an earlier question remain unless
        // they are overwritten.
        if(parameters!=null && !parameters.isEmpty()){
            fragment.getArguments().putAll(parameters);
        }
        
        // An added fragment is already in the container, so it is only told to show the new
        // question.
        if(fragment.isAdded()){
        	if(fragment instanceof ChoiceExamineFragment){ //题类型1-认词意
                 ((ChoiceExamineFragment)fragment).showQuestion();
            } else if (fragment instanceof SpellFragment) { //题类型2-拼单词
            	 ((SpellFragment)fragment).showQuestion();
            } else if(fragment instanceof ArrangeExamineFragment){ //题类型3-组句
                ((ArrangeExamineFragment)fragment).showQuestion();
            } else if(fragment instanceof BaseQuestionFragment){
                ((BaseQuestionFragment)fragment).showQuestion();
            }
            
        } else{
            FragmentTransaction ft = fManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            if(foundByTag){
                ft.replace(R.id.question_container, fragment);
            } else{
                ft.replace(R.id.question_container, fragment, fname);
            }
            ft.addToBackStack(fname);
            ft.commitAllowingStateLoss();
        }
    }
	
	/**
	 * Does nothing when currentQuestion is null, which loadQuestions sets once the pool is empty.
	 */
	private void showNextQuestion() { // 开始下一题
		if (currentQuestion != null) {
			DictBookUnitWords localDictBookUnitWords = DataUtil.getDictBookUnitWord(currentQuestion.wordId);
			Bundle localBundle = new Bundle();
			localBundle.putString("course", course);
			localBundle.putInt("userid", user.id.intValue());
			localBundle.putInt("bookid", bookId);
			localBundle.putInt("unitid", unitId);
			localBundle.putString("enukus", book.enukus);
			// A voice that is null or the text "null" falls back to the normalized word plus the
			// enukus suffix.
			if ((localDictBookUnitWords.voice != null) && (!localDictBookUnitWords.voice.equals("null"))) {
				localBundle.putString("mp3file", AppUtils.resolvePath(localDictBookUnitWords.voice));
			} else {
				localBundle.putString("mp3file",
						AppUtils.resolvePath(AppUtils.normalizeText(localDictBookUnitWords.word) + "." + book.enukus + ".mp3"));
			}
			switch (currentQuestion.type) {
			case 0: //认词
				localBundle.putString("Q", localDictBookUnitWords.word);
	            localBundle.putString("A", localDictBookUnitWords.means);
				// Adds up to three other meanings as distractors.
				localBundle.putStringArrayList("OtherA", DataUtil.getDictBookUnitWordMeans(localDictBookUnitWords.wordid, 3));
				showFragment(fragmentManager, ChoiceExamineFragment.class, fragmentTags[0], localBundle);
				break;
			case 1: //拼写
				localBundle.putString("Q", localDictBookUnitWords.means);
	            localBundle.putString("A", localDictBookUnitWords.word);
				showFragment(fragmentManager, SpellFragment.class, fragmentTags[1], localBundle);
				break;
			case 2: //组句
				localBundle.putString("Q", localDictBookUnitWords.means);
	            localBundle.putString("A", localDictBookUnitWords.word);
	            // Caps answer words plus distractors at 9: a 3-word answer gets 5 distractors, and
	            // a 6-word answer gets 9-6 = 3.
	            int nlen = localDictBookUnitWords.word.split(" ").length;
	            int n = nlen + 5 > 9 ? 9 - nlen : 5;
				localBundle.putStringArrayList("OtherA", DataUtil.getWords4Sentence(localDictBookUnitWords.wordid, n));
				showFragment(fragmentManager, ArrangeExamineFragment.class, fragmentTags[2], localBundle);
				break;
			}
		}
	}
	
	/**
	 * A correct answer negates the count for its side, marking it mastered, and a wrong one adds
	 * 1: "2~3" after a spelling question becomes "2~-3" or "2~4". The pool is then rebuilt and the
	 * next question shown.
	 */
	@Override
	public void onAnswered(boolean correct) {
		String[] str = ((UserWordProgress) progressList.get(currentQuestion.progressIndex)).progress.split("~");
		int[] counts = new int[] { 1, 0 };
		if (str.length >= 2) {
			counts[0] = Integer.parseInt(str[0]);
			counts[1] = Integer.parseInt(str[1]);
			// A zero dictation count is lifted to 1, so negating it still gives a negative,
			// mastered value.
			if (counts[1] == 0)
				counts[1] = 1;
			if (correct) {
				// Sentence questions share slot 1 with spelling; the answered count is positive
				// because only positive counts are queued.
				if (currentQuestion.type > 1) { //组句题计入听写进度
					counts[1] = (-1 * counts[1]);
				} else { //认词、拼写题计入对应进度
					counts[currentQuestion.type] = (-1 * counts[currentQuestion.type]);
				}
			} else {
				if (currentQuestion.type > 1)
					counts[1]++;
				else{
					counts[currentQuestion.type]++;
				}
				
			}
			((UserWordProgress) progressList.get(currentQuestion.progressIndex)).progress = String.format("%d~%d", counts[0], counts[1]);
		} else {
			if (correct) {
				((UserWordProgress) progressList.get(currentQuestion.progressIndex)).progress = "-1~1";
			} else
				((UserWordProgress) progressList.get(currentQuestion.progressIndex)).progress = "2~1";
		}
		((UserWordProgress) progressList.get(currentQuestion.progressIndex)).passtimes = Constants.onlineUtil.progress;
		// Its return value is ignored, since doneCount advances by one instead.
		loadQuestions();
		doneCount++;
		updateProgress();
		showNextQuestion();
	}
	
	/**
	 * Queues a meaning question for a first count in 1..currentProgress and a second-side question
	 * for a second count in that range, and counts negatives as mastered. With currentProgress 2,
	 * "1~-3" gives a meaning question plus one mastered side, and "3~2" gives only the second
	 * question.
	 */
	private int loadQuestions() { //获得题库
		int masteredCount = 0, pendingCount = 0, index = 0, result = 0;
		if (questions != null)
			questions.clear();
		else
			questions = new ArrayList();
		Iterator<?> localIterator = progressList.iterator();
		while (localIterator.hasNext()) {
			UserWordProgress localUserWordProgress = (UserWordProgress) localIterator.next();
			DictBookUnitWords localDictBookUnitWords = DataUtil.getDictBookUnitWord(localUserWordProgress.wordid);
			String[] parts = localUserWordProgress.progress.split("~");
			// Rows whose progress has no "~" are skipped; index still follows the list position.
			if (parts.length >= 2) {
				int n1 = Integer.parseInt(parts[0]);
				int n2 = Integer.parseInt(parts[1]);
				if ((n1 <= currentProgress) && (n1 > 0)) {
					pendingCount++;
					QuestionItem spellExamineActivityQuestionItem = new QuestionItem(this);
					spellExamineActivityQuestionItem.progressIndex = index;
					spellExamineActivityQuestionItem.wordId = localUserWordProgress.wordid;
					spellExamineActivityQuestionItem.type = 0;
					questions.add(spellExamineActivityQuestionItem);
				}
				if ((n2 <= currentProgress) && (n2 > 0)) {
					pendingCount++;
					QuestionItem spellExamineActivityQuestionItem = new QuestionItem(this);
					spellExamineActivityQuestionItem.progressIndex = index;
					spellExamineActivityQuestionItem.wordId = localUserWordProgress.wordid;
					// wordtype 1 gives a spelling question, and any other value gives sentence
					// arrangement.
					if (localDictBookUnitWords.wordtype == 1) { //拼单词
						spellExamineActivityQuestionItem.type = 1;
					} else { //组句
						spellExamineActivityQuestionItem.type = 2;
					}
					questions.add(spellExamineActivityQuestionItem);
				}
				// A zero count neither queues a question nor counts as mastered.
				if (n1 < 0) {
					masteredCount++;
				}
				if (n2 < 0) {
					masteredCount++;
				}
			}
			index++;
		}
		// An empty pool ends the unit: the shared round counter advances, progress is saved, a
		// broadcast goes out and the activity finishes.
		if (questions.size() == 0) {
		    Constants.onlineUtil.progress++;
		    currentQuestion = null;
			DataUtil.updateUserWordProgressList(progressList);
			sendBroadcast(new Intent("broadcast_done_a_unit"));
			this.finish();
			result = progressList.size() * 2;
		}
		else {
			Log.i(TAG, "\u5f53\u524d\u9898\u5e93\u6570\u91cf:" + questions.size());
			// The pick is uniform over questions, so a word with both sides due is twice as likely
			// to come up.
			int pick = (int) (Math.random() * questions.size());
			currentQuestion = (QuestionItem) questions.get(pick);
			Log.i(TAG, "\u672c\u9898\u5e8f\u53f7:" + currentQuestion.progressIndex + " \u8fdb\u5ea6:" + (progressList.size() * 2 - pendingCount));
			result = masteredCount;
		}
		return result;
	}
	/**
	 * Back never leaves directly; it opens the exit popup unless one is already showing.
	 */
	@Override
	public void onBackPressed() {
		if (!exitDialogShowing) {
			showExitDialog(); //显示确认pop
		}
	}
	
	/**
	 * Dims the window to 0.3 alpha and shows a focusable popup centred over the question
	 * container.
	 */
	private void showExitDialog() {
		exitDialogShowing = true;
	    LayoutInflater factory = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = factory.inflate(R.layout.dialog_training_exit, null);
	    PopupWindow dialogPop = new PopupWindow(dialogView,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        ViewGroup vgRoot = (ViewGroup)findViewById(R.id.question_container);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.3f;
        getWindow().setAttributes(layoutParams);
        dialogView.findViewById(R.id.btn_exit_resume).setOnClickListener(new PopupResumeListener(this, dialogPop));
		dialogView.findViewById(R.id.btn_exit_sure).setOnClickListener(new PopupExitListener(this, dialogPop));
		dialogPop.setAnimationStyle(R.style.dialog_anim);
		dialogPop.setFocusable(true);
		dialogPop.showAtLocation(vgRoot, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.ibtn_back:
			if (!exitDialogShowing)
				showExitDialog(); //显示确认pop
			break;
		default:
		}
	}

	/**
	 * Returning true while busy consumes each key, back included, before any view or onBackPressed
	 * sees it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (busy) {
			return true;
		} else
			return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) { //覆盖onTouch事件
		if (busy) {
			return true;
		} else
			return super.dispatchTouchEvent(motionEvent);
	}
}
