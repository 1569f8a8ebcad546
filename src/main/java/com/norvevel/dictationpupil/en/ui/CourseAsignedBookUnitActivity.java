/*
 * Shows one book unit's words for the active user as striped rows in two sections, built from the
 * progress lists DataUtil returns with the flag false and with the flag true. onCreate reads
 * course, bookid and unitid from the Intent, loads the book, unit and user, then calls
 * refreshWordList, which rebuilds every row and the status line. Each word row keeps its resolved
 * audio path as its tag, and playAudio plays such a path or queues a download when the file is
 * absent. The recite button opens SpellExamineActivity only when the false-flag list is non-empty.
 * onDestroy unregisters the receiver registered in onCreate and releases the player.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnitWords;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;
import com.norvevel.dictationpupil.en.examine.SpellExamineActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CourseAsignedBookUnitActivity extends BasicActivity
		implements View.OnClickListener, PopupWindow.OnDismissListener {
	final static String TAG = CourseAsignedBookUnitActivity.class
			.getSimpleName();
	protected ImageView backButton;
	protected ImageView moreButton;
	protected LinearLayout container;
	protected ImageView statusIcon;
	protected TextView statusText;
	protected TextView titleView;
	User user;
	String course;
	int bookId;
	int unitId;
	DictBooks book;
	MediaPlayer player;
	/**
	 * Loaded on the first refreshWordList call and kept afterwards; the rows built there come from
	 * the progress lists, not from this list.
	 */
	private List wordList;
	/**
	 * Holds the words of the false-flag section in display order; it is cleared and refilled
	 * whenever that section is drawn, so onCreate must create it before the first refresh.
	 */
	ArrayList<DictBookUnitWords> shownWords;
	/**
	 * Set to 999 by playAudio, by onBackPressed and just before the recite click starts
	 * SpellExamineActivity.
	 */
	int state;
	private BroadcastReceiver receiver;
	/**
	 * Running stripe counter shared by header and word rows across all sections; refreshWordList
	 * resets it to 0, and each row takes the current value and then increments it.
	 */
	private int rowIndex;
	Handler handler = new Handler();
	final Handler uiHandler = new UnitActivityHandler(this);
	private View.OnClickListener playAllWordsListener = 
			new PlayWordVoiceClickListener(this);

	/**
	 * Builds one word row; indexInSection is 0-based within its section, and
	 * userWordProgress.progress must be two integers joined by '~', or the split and parsing
	 * throw. All four texts take the failed colour only when both numbers are negative, e.g.
	 * "-2~-1"; with "-2~0" just the pass-times text turns navy blue. The audio path comes from
	 * word.voice or is built from the word and the book.
	 */
	private View createWordRow(int indexInSection,
			UserWordProgress userWordProgress, DictBookUnitWords word) {
		UnitViewHolder holder = new UnitViewHolder(this);

		View convertView = getLayoutInflater().inflate(
				R.layout.module_unit_word, null);
		holder.wordText = (TextView) convertView.findViewById(R.id.word);
		holder.meansText = (TextView) convertView.findViewById(R.id.means);
		holder.indexText = (TextView) convertView.findViewById(R.id.index);
		holder.passTimesText = (TextView) convertView.findViewById(R.id.pass_times);

		// Post-increment picks the colour from the old value: even gives the stripe colour and odd
		// gives white, so a header at 0 is striped and the first word row after it, at 1, is
		// white.
		convertView
				.setBackgroundColor((this.rowIndex++) % 2 == 0 ? ContextCompat
						.getColor(getBaseContext(), R.color.row_stripe)
						: Color.WHITE);

		// Each section restarts at 1, e.g. loop index 0 shows "1".
		holder.indexText.setText(String.valueOf(indexInSection + 1));
		holder.wordText.setText(word.word);
		holder.meansText.setText(word.means);
		holder.passTimesText.setText("");

		String[] progress = userWordProgress.progress.split("~");
		int day = Integer.valueOf(progress[0]);
		int night = Integer.valueOf(progress[1]);
		int totalFail = Math.abs(day) +Math.abs(night);
		if (day < 0 && night < 0) {
			holder.passTimesText.setTextColor(ContextCompat.getColor(getBaseContext(),
					R.color.text_failed));
			holder.indexText.setTextColor(ContextCompat.getColor(getBaseContext(),
					R.color.text_failed));
			holder.wordText.setTextColor(ContextCompat.getColor(getBaseContext(),
					R.color.text_failed));
			holder.meansText.setTextColor(ContextCompat.getColor(getBaseContext(),
					R.color.text_failed));
		} else {
			holder.passTimesText.setTextColor(ContextCompat.getColor(getBaseContext(),
					R.color.navy_blue));
		}

		// Pass times with the 次 suffix appear only once ContentUpdater.progress exceeds 1;
		// otherwise the text stays empty.
		if (ContentUpdater.progress > 1) {
			holder.passTimesText.setText(userWordProgress.passtimes + "次");
		}
		String path = word.voice ;
		// A missing voice, including the literal text "null", falls back to a file named from the
		// normalised word plus book.enukus, e.g. word W gives "<normalised W>.<enukus>.mp3"; this
		// needs book, which onCreate loads.
		if (path ==null || path.equals("null")) {
			String uk_audio_path = String.format("%s.%s.mp3",
					AppUtils.normalizeText(word.word), book.enukus);
			 path = AppUtils.resolvePath(uk_audio_path);
		}else{
			path = AppUtils.resolvePath(word.voice);
		}
		convertView.setTag(path);
		convertView.setOnClickListener(new TagClickListener(this));
		return convertView;
	}

	/**
	 * Plays a local audio file by path, or queues a download of it by file name when it is
	 * missing, in which case nothing plays this time.
	 */
	final void playAudio(String uk_audio) {
		state = 999;
		// Dropping pending handler callbacks first keeps anything already posted there from
		// running after this clip starts.
		handler.removeCallbacksAndMessages(null);
		File audioFile = new File(uk_audio);
		if (audioFile.isFile()) {
			try {
				// One MediaPlayer is created lazily and reused; reset returns it to the idle state
				// that setDataSource requires, and prepare is synchronous, so start can follow at
				// once.
				if (null == player) {
					player = new MediaPlayer();
				}
				player.reset();
				player.setDataSource(getBaseContext(),
						Uri.parse(uk_audio));
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, audioFile.getName() + "  is not exists ? redownload it !");
			Constants.onlineUtil.enqueueDownload(audioFile.getName(),
					"", -1);
			Constants.onlineUtil.dispatchPendingDownloads();
		}
	}

	/**
	 * Rebuilds the whole list in one of three cases: an empty true-flag list shows only the
	 * false-flag section; two non-empty lists show the false-flag section, then the true-flag
	 * section; a non-empty true-flag list alone shows that section and also starts the two stat
	 * tasks. Each section is a header row with its count, then one row per progress entry, its
	 * word looked up by wordid.
	 */
	final void refreshWordList() {
		this.container.removeAllViews();
		if (wordList == null) {
			wordList = DataUtil.getDictBookUnitWordsList(course,  bookId,unitId );
		}
			this.rowIndex = 0;

			List underDevelopment = DataUtil.getUserWordProgressList(
					user.id, course, bookId, unitId, true);
			List memoried = DataUtil.getUserWordProgressList(user.id,
					course, bookId, unitId, false);

			if (underDevelopment.size() == 0) {
				View convertView = this.getLayoutInflater().inflate(
						R.layout.module_unit_stats, null);
				((TextView) convertView.findViewById(R.id.level_cn))
						.setVisibility(View.VISIBLE);
				((TextView) convertView.findViewById(R.id.words_number))
						.setText(String.format(getString(R.string.total_word_n),
								memoried.size()));
				((TextView) convertView.findViewById(R.id.words_number))
						.setVisibility(View.VISIBLE);
				
				convertView.findViewById(R.id.play_all_words).setOnClickListener(
					playAllWordsListener);
				
				convertView
				.setBackgroundColor((this.rowIndex++) % 2 == 0 ? ContextCompat
						.getColor(getBaseContext(), R.color.row_stripe)
						: Color.WHITE);
				
				this.container.addView(convertView);
				// Cleared before refilling so repeated refreshes do not duplicate entries.
				shownWords.clear();
				for (int i = 0; i < memoried.size(); i++) {
					DictBookUnitWords word = DataUtil
							.getDictBookUnitWord(((
									UserWordProgress) memoried
									.get(i)).wordid);
					this.container.addView(createWordRow(i,
							(UserWordProgress) memoried.get(i),
							word));
					shownWords.add(word);
				}
				// ContentUpdater.progress at or below 1 shows a placeholder status; above 1 it
				// shows the true-flag count, which is 0 in this branch.
				if (ContentUpdater.progress <=1 ) {
					statusIcon.setVisibility(View.INVISIBLE);
					statusText.setText(getString(R.string.thinking_about_it));
				}else{
					statusIcon.setVisibility(View.INVISIBLE);
					statusText.setText(String.format(getString(R.string.has_n_learned), 
							underDevelopment.size()));
				}
			} else if (underDevelopment.size() > 0) {

				if (memoried.size() > 0) {
					View convertView = this.getLayoutInflater().inflate(
							R.layout.module_unit_stats, null);
					((TextView) convertView.findViewById(R.id.level_cn))
							.setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.words_number))
							.setText(String.format(getString(R.string.total_word_n),
									memoried.size()));
					((TextView) convertView.findViewById(R.id.words_number))
							.setVisibility(View.VISIBLE);
					
					convertView.findViewById(R.id.play_all_words).setOnClickListener(
						playAllWordsListener);
					
					 
					convertView
					.setBackgroundColor((this.rowIndex++) % 2 == 0 ? ContextCompat
							.getColor(getBaseContext(), R.color.row_stripe)
							: Color.WHITE);
					this.container.addView(convertView);
					shownWords.clear();
					for (int i = 0; i < memoried.size(); i++) {
						DictBookUnitWords word = DataUtil
								.getDictBookUnitWord(((
										UserWordProgress) memoried
										.get(i)).wordid);
						this.container.addView(createWordRow(i,
								(UserWordProgress) memoried.get(i),
								word));
						shownWords.add(word);
					}
					
					convertView = this.getLayoutInflater().inflate(
							R.layout.module_unit_stats_others, null);
					((TextView) convertView.findViewById(R.id.words_level_today))
							.setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.words_number_others))
							.setText(String.format(getString(R.string.total_word_n),
									underDevelopment.size()));
					((TextView) convertView.findViewById(R.id.words_number_others))
							.setVisibility(View.VISIBLE);
					
					
					
					convertView
					.setBackgroundColor((this.rowIndex++) % 2 == 0 ? ContextCompat
							.getColor(getBaseContext(), R.color.row_stripe)
							: Color.WHITE);
					this.container.addView(convertView);
					
					for (int i = 0; i < underDevelopment.size(); i++) {
						DictBookUnitWords word = DataUtil
								.getDictBookUnitWord(((
										UserWordProgress) underDevelopment
										.get(i)).wordid);
						this.container.addView(createWordRow(i,
								(UserWordProgress) underDevelopment.get(i),
								word));
					}
					statusIcon.setVisibility(View.INVISIBLE);
					statusText.setText(String.format(getString(R.string.has_n_learned), 
							underDevelopment.size()));
				}else{
					View convertView = this.getLayoutInflater().inflate(
							R.layout.module_unit_stats_others, null);
					((TextView) convertView.findViewById(R.id.words_level_today))
							.setVisibility(View.VISIBLE);
					((TextView) convertView.findViewById(R.id.words_number_others))
							.setText(String.format(getString(R.string.total_word_n),
									underDevelopment.size()));
					((TextView) convertView.findViewById(R.id.words_number_others))
							.setVisibility(View.VISIBLE);
					
					
					
					convertView
					.setBackgroundColor((this.rowIndex++) % 2 == 0 ? ContextCompat
							.getColor(getBaseContext(), R.color.row_stripe)
							: Color.WHITE);
					this.container.addView(convertView);
					
					for (int i = 0; i < underDevelopment.size(); i++) {
						DictBookUnitWords word = DataUtil
								.getDictBookUnitWord(((
										UserWordProgress) underDevelopment
										.get(i)).wordid);
						this.container.addView(createWordRow(i,
								(UserWordProgress) underDevelopment.get(i),
								word));
					}
					
					
					// The status icon is made visible only when ContentUpdater.progress is exactly
					// 2; otherwise it keeps its current visibility.
					if (ContentUpdater.progress ==2 ) {
						statusIcon.setVisibility(View.VISIBLE);
						statusIcon
								.setImageResource(R.drawable.icon_unit_recited);
					}
					statusText.setText(getString(R.string.recitation_unfinished));
					
					// Whole seconds since ContentUpdater.lastUpdateTime, truncated by integer
					// division, e.g. 90500 ms gives 90; every task argument is passed as a string.
					long elapsedSeconds  = (  System.currentTimeMillis() - ContentUpdater.lastUpdateTime  ) / 1000;
					(new UnitStatTask(this)).execute(course, String.valueOf(bookId) ,String.valueOf(elapsedSeconds),String.valueOf(ContentUpdater.progress));
					(new WordStatTask(this)).execute();
				} 
			}
			
	}

	private void showPopup() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layer_feedback_popup, null);
		// 创建一个PopuWidow对象
		final PopupWindow pw = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ViewGroup parent = (ViewGroup) findViewById(R.id.activity_unit);

		// Dims the whole activity window while the popup is open; onDismiss restores alpha however
		// the popup closes.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 0.3f;// 设置背景透明度
		this.getWindow().setAttributes(params);// 设置背景透明度

		// A single FeedbackClickListener, given the popup, serves the five menu entries, while the
		// credit entry gets its own PopupDismissListener.
		FeedbackClickListener lsnr = new FeedbackClickListener(this, pw);
		layout.findViewById(R.id.acitivity_setting).setOnClickListener(lsnr);
		layout.findViewById(R.id.action_quit_account).setOnClickListener(
				lsnr);
		layout.findViewById(R.id.action_develop_next).setOnClickListener(lsnr);
		layout.findViewById(R.id.module_unit_select_course_container1)
				.setOnClickListener(lsnr);
		layout.findViewById(R.id.module_unit_select_course_container4)
				.setOnClickListener(lsnr);
		layout.findViewById(R.id.status_credit_no).setOnClickListener(
				new PopupDismissListener(this, pw));
		pw.setAnimationStyle(R.style.MenuAnimationFadeInAndOut);// 动画
																// effect
		pw.setFocusable(true);
		pw.setOnDismissListener(this);
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		state = 999;
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.report_top_bar:
			showPopup();
			break;
		case R.id.btn_unit_recite:
			// Stops unit audio before leaving so it does not keep playing behind the next screen.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// The false-flag list is queried fresh here rather than taken from the last refresh.
			// With entries, SpellExamineActivity receives the same course, bookid and unitid
			// extras that onCreate reads; with none, a background sync starts and this screen
			// closes.
			List memorised = DataUtil.getUserWordProgressList(
					user.id, course, bookId, unitId, false);
			if (memorised.size() > 0 ) {
				state = 999;
				// Entering the recitation page
				Intent intent = new Intent(this, SpellExamineActivity.class);
				intent.putExtra("course", course);
				intent.putExtra("bookid", bookId);
				intent.putExtra("unitid", unitId);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				Constants.onlineUtil.startBackgroundSync();
				finish();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Order matters: user must be loaded before refreshWordList reads user.id, and shownWords must
	 * exist before refreshWordList clears it. Missing bookid or unitid extras default to -1, and
	 * the unit lookup must return a unit, since unitname is read directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_words);

		container = (LinearLayout) findViewById(R.id.word_container);
		titleView =  (TextView) findViewById(R.id.page_title);
		course = getIntent().getStringExtra("course");
		bookId = getIntent().getIntExtra("bookid", -1);
		unitId = getIntent().getIntExtra("unitid", -1);
		book = DataUtil.getDictBooksById(course, bookId);
		DictBookUnits unit = DataUtil.getDictBookUnit(course, bookId, unitId);
		titleView.setText(unit.unitname);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		moreButton = (ImageView) findViewById(R.id.report_top_bar);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(this);
		findViewById(R.id.btn_unit_recite).setOnClickListener(this);
		statusIcon = (ImageView) findViewById(R.id.status_icon);
		statusText = (TextView) findViewById(R.id.status_text);
		
	    ((ScrollView)container.getParent()).setVerticalScrollBarEnabled(false); 
		user = DataUtil.getUserActivated();
		shownWords = new ArrayList<DictBookUnitWords>();
		refreshWordList();
		receiver = new UnitDoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_done_a_unit");
		registerReceiver(receiver, filter);
	}
	/**
	 * Unregisters the receiver from onCreate, clears pending handler work and releases the player
	 * if one was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
		}
	}

	Runnable playNextRunnable = new PlaybackRunnable(this);


}
