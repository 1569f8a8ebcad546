/*
 * Builds the rows of the downloaded-book list. Each row shows the cover, title, press and a round
 * progress ring, with the ring derived from the user's score and the book's total word count. Row
 * views are recycled through a CourseBookViewHolder kept in the view tag. Each bind attaches a
 * delete handler and a row-click handler bound to that row's book, and both call back into the
 * owning fragment.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.List;

import dormeTix.RoundProgressBar;

class CourseBookListAdapter extends BaseAdapter{

    private Context context;
    /**
     * A raw list whose items are cast to DictBooks wherever they are read.
     */
    List books;
    private LayoutInflater inflater;
    final CourseBookListFragment fragment;
    
    public CourseBookListAdapter(CourseBookListFragment f, Context ctx, List bs) {
	    fragment = f;
	    context = ctx;
		books = bs;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable database id, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		CourseBookViewHolder holder;
		
		// The views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (rowView == null){
			holder = new CourseBookViewHolder(this);
			rowView = inflater.inflate(R.layout.booklist_list_row_content, null);
			holder.cover = (ImageView)rowView.findViewById(R.id.book_cover);
			holder.title = (TextView)rowView.findViewById(R.id.book_title);
			holder.publisher = (TextView)rowView.findViewById(R.id.book_publisher);
			holder.progressBar = (RoundProgressBar)rowView.findViewById(R.id.book_process_bar);
			holder.deleteButton = (ImageView)rowView.findViewById(R.id.delete);
			rowView.setTag(holder);
		}else{
			holder = (CourseBookViewHolder)rowView.getTag();
		}
		
		View divider = rowView.findViewById(R.id.bottomDivider);
		// The fragment adds a footer view, but getCount excludes it, so the last book row still
		// hides its divider.
		if (position == getCount() - 1){
		    divider.setVisibility(View.INVISIBLE);
		}else{
		    // recycled rows may come from the last position
		    divider.setVisibility(View.VISIBLE);
		}
		
		// A missing cover file falls back to the no_photo drawable instead of decoding a file that
		// does not exist.
		File cover = new File(AppUtils.resolvePath(((DictBooks)books.get(position)).cover_filename));

		if (cover.exists()){
			holder.cover.setImageBitmap(BitmapFactory.decodeFile(cover.getPath()));
		}else{
			holder.cover.setImageResource(R.drawable.no_photo);
		}

		String bookCourse = ((DictBooks)books.get(position)).course;
		int bookId = ((DictBooks)books.get(position)).bookid;
		// String.format writes a null field as the text "null", so replaceAll strips it. For
		// example, a null grade leaves only the other four parts joined together.
		String title = String.format("%s%s%s%s%s", ((DictBooks)books.get(position)).school_version, ((DictBooks)books.get(position)).name, 
				((DictBooks)books.get(position)).start_level, ((DictBooks)books.get(position)).grade, ((DictBooks)books.get(position)).year)
				.replaceAll("null", "");
		holder.title.setText(title);
		holder.publisher.setText(((DictBooks)books.get(position)).press);
		
		// The total word count is queried from the database on every bind, and it is both the
		// ring's label and the divisor below.
		int totalWordcount = DataUtil.getDictBookTotalWordcount(bookCourse, bookId);    
        holder.progressBar.setShowText(String.valueOf(totalWordcount) + " 词");
        
        int userBookScore = DataUtil.getUserBookScore(fragment.user.id, bookCourse, bookId);
        
        // With 50 scored words out of 200, from = 180 - 45 = 135 and progress = 90. A book with
        // zero words shows an empty ring.
        holder.progressBar.setFromprogress(totalWordcount == 0 ? 180 : 180 - userBookScore * 180 / totalWordcount);
        holder.progressBar.setProgress(totalWordcount == 0 ? 0 : userBookScore * 360 / totalWordcount);
        
        // Listeners are recreated on every bind so a recycled row never keeps the course, book id
        // or position of an earlier row.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, bookCourse, bookId));
        
		rowView.setOnClickListener(new CourseBookClickListener(this, position));
		return rowView;
	}	
}
