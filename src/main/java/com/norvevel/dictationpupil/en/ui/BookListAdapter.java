/*
 * RecyclerView adapter that shows each book of the fragment's list as a cover image and a title.
 * onCreateViewHolder inflates a cell and stores its views in a BookViewHolder. onBindViewHolder
 * fills them from the DictBooks at that position and attaches a BookClickListener. The list is
 * shared with the fragment, which looks rows up in it by index when a cover finishes downloading.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.entity.DictBooks;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.util.List;

class BookListAdapter extends RecyclerView.Adapter<BookViewHolder> {
    final BookListFragment fragment;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw list whose elements are all cast to DictBooks; BookClickListener reads it by position.
     */
    List books;

    public BookListAdapter(BookListFragment fragment, Context context, List items) {
        this.fragment = fragment;
        this.books = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.book_info_layout, parent, false);
        BookViewHolder holder = new BookViewHolder(this, view);
        holder.coverImage = (ImageView)view.findViewById(R.id.book_cover);
        holder.titleText = (TextView)view.findViewById(R.id.version_grade_info);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        // Covers load from the resolved local path, and a missing file falls back to the bundled
        // default. onCoverDownloaded later rebinds the row, so the downloaded file is picked up
        // then.
        File coverImg = new File(AppUtils.resolvePath(((DictBooks)books.get(position)).cover_filename));
        if (coverImg.exists())
            holder.coverImage.setImageBitmap(BitmapFactory.decodeFile(coverImg.getPath()));
        else
            holder.coverImage.setImageResource(R.drawable.book_cover_default);

        // For a "grade" filter the title joins school_version and start_level with no separator;
        // any other type shows grade alone.
        if (fragment.selectedType.equals("grade")) {
            holder.titleText.setText(String.format("%s%s", ((DictBooks)books.get(position)).school_version,
                    ((DictBooks)books.get(position)).start_level));
        } else {
            holder.titleText.setText(String.format("%s", ((DictBooks)books.get(position)).grade));
        }

        holder.itemView.setOnClickListener(new BookClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
