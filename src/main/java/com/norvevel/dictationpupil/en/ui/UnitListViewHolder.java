/*
 * Holds one unit row's star, title, index and badge views. The adapter's createHolder fills these
 * fields after construction, so they are null until then.
 */
package com.norvevel.dictationpupil.en.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class UnitListViewHolder extends RecyclerView.ViewHolder {
    final UnitListAdapter adapter;
    public ImageView starIcon;
    public TextView titleView;
    public TextView indexView;
    public ImageView badgeIcon;

    public UnitListViewHolder(UnitListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
