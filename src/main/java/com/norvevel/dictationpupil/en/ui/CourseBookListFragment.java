/*
 * Fragment that lists the downloaded course books for the user whose id is passed in the "userid"
 * argument. It shows that user's score and count above the list. It lets the user delete a book's
 * downloads through a dimmed popup, whose confirm and cancel handlers call back into it.
 * Horizontal flings, fed in from the host activity's touch listener, become page swipes on the
 * host's CourseModeListener. The host must implement CourseModeListener and extend
 * GestureBasicActivity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.GestureBasicActivity;
import com.norvevel.dictationpupil.en.core.GestureBasicActivity.MyOnTouchListener;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;

import java.util.List;

public class CourseBookListFragment extends Fragment implements GestureDetector.OnGestureListener, PopupWindow.OnDismissListener{
    
	protected ListView bookList;
	protected TextView scoreText;
	protected TextView countText;
	
	/**
	 * Loaded in onCreate and loaded again by each loadBooks call; onCreateView reads user.id, so
	 * the "userid" argument must be set.
	 */
	User user;
	/**
	 * The host activity, cast in onAttach and cleared in onDetach; the row, animation and fling
	 * handlers all call through it.
	 */
	CourseModeListener listener;
	/**
	 * Kept so the same instance can be removed from the activity when the view is rebuilt or the
	 * fragment detaches.
	 */
	MyOnTouchListener touchListener;
	
	static final String TAG = CourseBookListFragment.class.getSimpleName();
	
	/**
	 * Index 0 is shown as the score and index 2 as the count, so the array needs at least three
	 * entries.
	 */
	private int[] userScores;
	
	/**
	 * Dims the activity window to 30% alpha and shows a focusable popup. Both its confirm and
	 * cancel handlers set alpha back to 1, and so does onDismiss when back or a touch closes it.
	 */
	final void showDeleteDialog(String course, int bookId){
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View popupView = inflater.inflate(R.layout.confirm_delete, null);  
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ViewGroup contentLayout = (ViewGroup)getActivity().findViewById(R.id.bookList);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);
        
        View btnConfirm = popupView.findViewById(R.id.confirm_ok);
        btnConfirm.setOnClickListener(new ConfirmDeleteListener(this, popupWindow, course, bookId));
        
        View btnCancel = popupView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new CancelDeleteListener(this, popupWindow));
        
        popupWindow.setAnimationStyle(R.style.CenterPopupAnimationFadeInAndOut);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Runs on every dismissal, including the dismiss calls made by the confirm and cancel
	 * handlers, so back presses and outside touches also undim the window.
	 */
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
	}
	
	public void loadBooks(){
		// The user and scores are read again so the header reflects changes such as a deletion.
		user = DataUtil.getUser(getArguments().getInt("userid"));
		userScores = DataUtil.getUserScore(user.id);
		scoreText.setText(String.valueOf(userScores[0]));
        countText.setText(String.valueOf(userScores[2]));
        
		List downloadedBooks = DataUtil.getDownloadedBooks();
		// The adapter is replaced instead of notified, so every visible row is rebound from the
		// new list.
		bookList.setAdapter(new CourseBookListAdapter(this, getContext(), downloadedBooks));
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadBooks();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// Fails early with a ClassCastException if the host does not implement
			// CourseModeListener.
			listener = (CourseModeListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the user stays null, and onCreateView would then fail on user.id.
        if (getArguments() != null) {
        	user = DataUtil.getUser(getArguments().getInt("userid"));
        }
    }
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The animation is loaded from whatever resource id the transaction passes in as nextAnim.
		Animation slide = AnimationUtils.loadAnimation(getContext(), nextAnim);
		// When the transition animation ends, the host is asked to refresh.
		slide.setAnimationListener(new FragmentAnimationListener(this));
	    return slide;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_course_selection, container, false);
		
		bookList = (ListView)v.findViewById(R.id.bookList);
		bookList.setVerticalScrollBarEnabled(false);
		
		scoreText = (TextView)v.findViewById(R.id.scoreText);
        countText = (TextView)v.findViewById(R.id.countText);
		
        // The header is filled here as well as in loadBooks, because this view is created before
        // onActivityCreated runs loadBooks.
        userScores = DataUtil.getUserScore(user.id);
		scoreText.setText(String.valueOf(userScores[0]));
        countText.setText(String.valueOf(userScores[2]));
        
        //add a footer so the last line of the list can be display
        View footer = inflater.inflate(R.layout.booklist_list_row_footer, bookList, false);
        // The footer is added before loadBooks sets the adapter.
        bookList.addFooterView(footer);
        
        // The activity passes its touches to this detector through the registered listener, which
        // onDetach removes again; a recreated view's listener replaces the earlier one.
        GestureDetector gestureDetector = new GestureDetector(getActivity(), this);
        ((GestureBasicActivity)getActivity()).removeOneTouchListener(touchListener);
        touchListener = new GestureTouchListener(this, gestureDetector);
        ((GestureBasicActivity)getActivity()).registerOneTouchListener(touchListener);
        
		return v;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		((GestureBasicActivity)getActivity()).removeOneTouchListener(touchListener);
		
		// Cleared so later callbacks do not keep a reference to the detached activity.
		listener = null;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling can arrive without a start event; without both events no distance can be
		// measured.
		if (e1 == null || e2 == null) return false;
        try {
            // A vertical drift over 250 pixels rejects the gesture, so vertical scrolling is not
            // read as a page swipe.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0f){
                return false;
            }
            // A swipe needs more than 120 pixels of horizontal travel and more than 200 pixels per
            // second of horizontal speed. For example, going from x 400 to x 250 at 300 px/s is a
            // leftward swipe, which reports the next page.
            boolean result = false;
            //swipe left (next)
            if(e1.getX() - e2.getX() > 120.0f  
            		&& Math.abs(velocityX) > 200.0f) {   
            	result = true;
            	listener.onPageSwiped(true);          	
            //swipe right (previous)
            } else if (e2.getX() - e1.getX() > 120.0f  
            		&& Math.abs(velocityX) > 200.0f) {  
            	result = true;
            	listener.onPageSwiped(false);          
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
