/*
 * Holds one book cell's cover image and title views for BookListAdapter.
 */
package com.norvevel.dictationpupil.en.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BookViewHolder extends RecyclerView.ViewHolder {
    final BookListAdapter adapter;

    /**
     * The constructor leaves both views null; onCreateViewHolder assigns them right after the
     * holder is created.
     */
    public ImageView coverImage;
    public TextView titleText;

    public BookViewHolder(BookListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
