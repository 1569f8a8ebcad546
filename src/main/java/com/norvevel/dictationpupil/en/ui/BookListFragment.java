/*
 * Fragment that shows a three-column grid of books matching the filter passed in its arguments,
 * and reports horizontal swipes to the host. The book list is read from DataUtil in onCreate (when
 * arguments exist), in onCreateView and in loadBooks. onActivityCreated then calls loadBooks,
 * which needs the RecyclerView built in onCreateView; it queues downloads for missing covers and
 * installs the adapter. A DownloadedFileReceiver posts each finished cover back to
 * onCoverDownloaded, which refreshes the matching cell. The host must implement
 * CourseSelectListener and be a GestureBasicActivity, which takes the swipe listener; onDetach
 * undoes both hookups.
 */
package com.norvevel.dictationpupil.en.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.GestureBasicActivity;
import com.norvevel.dictationpupil.en.core.GestureBasicActivity.MyOnTouchListener;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.util.AppUtils;
import com.norvevel.dictationpupil.en.util.ContentUpdater;

import java.io.File;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class BookListFragment extends Fragment implements
        GestureDetector.OnGestureListener, View.OnClickListener {
    /**
     * Touch listener registered with the GestureBasicActivity. It is kept so the same instance can
     * be removed when the view is recreated and in onDetach.
     */
    MyOnTouchListener gestureListener;
    protected RecyclerView bookList;
    private List books;
    /**
     * Read from the "SelectedType" argument; the adapter compares it with "grade" to choose the
     * title format.
     */
    String selectedType;
    private String selectedName;
    private String selectedFilter;
    /**
     * Created with the fragment; DownloadedFileReceiver posts its delayed cover refreshes here.
     */
    Handler handler = new Handler();
    /**
     * Host activity, cast in onAttach and cleared in onDetach; swipes, cover clicks and animation
     * ends all go through it.
     */
    CourseSelectListener listener;
    /**
     * True while the book list is being queried; BookListTouchListener consumes grid touches
     * during that time.
     */
    boolean loading = false;
    /**
     * Receiver for finished downloads, non-null once a view has been created.
     */
    private BroadcastReceiver downloadReceiver;

    private static final String TAG = BookListFragment.class.getSimpleName();

    public BookListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement CourseSelectListener fails here at attach time rather
            // than at its first callback.
            listener = (CourseSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Undoes what onCreateView and onAttach set up: the swipe listener, the callback target
        // and the download receiver.
        super.onDetach();
        ((GestureBasicActivity) getActivity()).removeOneTouchListener(gestureListener);
        listener = null;

        if (downloadReceiver != null)
            getActivity().unregisterReceiver(downloadReceiver);
    }

    /**
     * Re-reads the filter arguments and the book list, then wires up the view. It needs getView()
     * and bookList, so it can run only after onCreateView.
     */
    public void loadBooks() {
        selectedType = getArguments().getString("SelectedType");
        selectedFilter = getArguments().getString("SelectedFilter");
        selectedName = getArguments().getString("SelectedName");

        try {
            ((TextView) getView().findViewById(R.id.filter_name)).setText(selectedName);

            loading = true;
            books = DataUtil.getDictBooksList(selectedType, selectedFilter);
            boolean needAsyncDownload = false;
            // Each book whose cover file is missing locally is queued for download. The shared
            // ContentUpdater in Constants is created the first time it is needed and reused after
            // that.
            for (Object obj:books) {
                DictBooks book = (DictBooks)obj;
                if (new File(AppUtils.resolvePath(book.cover_filename)).exists() == false) {
                    needAsyncDownload = true;
                    if (Constants.onlineUtil == null)
                        Constants.onlineUtil = new ContentUpdater();

                    Constants.onlineUtil.enqueueDownload(book.cover_filename, book.course, book.bookid);
                }
            }

            // Queued downloads start together after the loop, and only when at least one cover was
            // missing.
            if (needAsyncDownload)
                Constants.onlineUtil.dispatchPendingDownloads();
            // A new adapter on each call replaces any earlier one and shows the freshly read list.
            bookList.setAdapter(new BookListAdapter(this, getContext(), books));

            getView().findViewById(R.id.change_filter).setOnClickListener(this);

            loading = false;
        } catch (Exception e) {
            // The exception is printed and swallowed, and the steps after the one that failed are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Called through CoverRefreshRunnable when a cover has been downloaded. It finds the first
     * book with that cover_filename and rebinds its cell, so the adapter loads the image from disk
     * again. Only the filename picks the row; course and bookid are not read.
     */
    public void onCoverDownloaded(String coverFilename, String course, int bookid) {
        try {
            // If no list has been read yet, there is no cell to refresh.
            if (books == null)
                return;

            for (int i = 0; i < books.size(); ++i) {
                if (((DictBooks) books.get(i)).cover_filename.equals(coverFilename)) {
                    if (bookList.getAdapter() != null)
                        bookList.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so bookList and getView() are ready for loadBooks.
        loadBooks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is loaded here, but onCreateView reads them without this
        // check.
        if (getArguments() != null) {
            selectedType = getArguments().getString("SelectedType");
            selectedFilter = getArguments().getString("SelectedFilter");
            selectedName = getArguments().getString("SelectedName");

            loading = true;
            books = DataUtil.getDictBooksList(selectedType, selectedFilter);
            loading = false;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // nextAnim is 0 when the transaction sets no animation; in that case null is returned and
        // no refresh callback is set up.
        if (nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
            anim.setAnimationListener(new BookListAnimationListener(this));
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);

        bookList = (RecyclerView) view.findViewById(R.id.book_info_list);
        // Three columns per row. Setting a fixed size tells RecyclerView that adapter changes
        // never change its own size.
        NoPredictiveGridLayoutManager mLayoutManager = new NoPredictiveGridLayoutManager(getContext(), 3);
        bookList.setHasFixedSize(true);
        bookList.setLayoutManager(mLayoutManager);
        GridSpacingDecoration dividerItemDecoration = new GridSpacingDecoration(this, getContext());
        bookList.addItemDecoration(dividerItemDecoration);
        bookList.setOnTouchListener(new BookListTouchListener(this));

        // The fragment itself is the gesture callback, so onFling below receives the flings this
        // detector recognizes.
        GestureDetector detector = new GestureDetector(getActivity(), this);

        // A recreated view's listener replaces the earlier one.
        ((GestureBasicActivity) getActivity()).removeOneTouchListener(gestureListener);
        gestureListener = new BookListGestureTouchListener(this, detector);
        // 核心步骤,在此添加滑动监听
        ((GestureBasicActivity) getActivity()).registerOneTouchListener(gestureListener);


        selectedType = getArguments().getString("SelectedType");
        selectedFilter = getArguments().getString("SelectedFilter");
        selectedName = getArguments().getString("SelectedName");

        loading = true;
        books = DataUtil.getDictBooksList(selectedType, selectedFilter);
        loading = false;

        // Registered on every view creation, replacing the earlier one, and unregistered in onDetach.
        if (downloadReceiver != null)
            getActivity().unregisterReceiver(downloadReceiver);
        // DownloadedFileReceiver hands each finished file back to onCoverDownloaded after a short
        // delay.
        downloadReceiver = new DownloadedFileReceiver(this);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("broadcast_downloaded_a_file");
        getActivity().registerReceiver(downloadReceiver, downloadFilter);

        return view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;
        // If either event is null, no swipe is reported.
        if (e1 != null && e2 != null) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > 250) { // 当手指滑动y坐标大于250时，结束
                    return result;
                }

                // A swipe needs more than 120 px of horizontal travel and a speed above 200 px/s.
                // For example, a fling from x=400 to x=250 at -300 px/s is a left swipe and is
                // reported as onPageSwiped(true); the mirror case reports false.
                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                    listener.onPageSwiped(true);
                    result = true;
                } else if (e2.getX() - e1.getX() > 120
                        && Math.abs(velocityX) > 200) {
                    listener.onPageSwiped(false);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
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

    @Override
    public void onClick(View v) {
        // Only the change_filter button is handled, and it opens CourseFilterActivity.
        Intent intent = null;
        switch(v.getId()) {
            case R.id.change_filter:
                intent =  new Intent(getContext(), CourseFilterActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }
}
