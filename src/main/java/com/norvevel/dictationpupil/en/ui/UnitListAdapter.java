/*
 * Fills the book screen's unit list. Each row shows its 1-based index, a header formatted with the
 * unit's word count, and a star image. The star image depends on the book's download state and the
 * active user's stored score for that unit. Tapping a row hands its position to a
 * UnitClickListener, which messages the activity's handler. The units list holds DictBookUnits and
 * is cast on each read.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictBookUnits;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;

import java.util.List;

class UnitListAdapter extends RecyclerView.Adapter<UnitListViewHolder> {

    final CourseAsignedBookActivity activity;
    List units;
    private Context context;
    private LayoutInflater inflater;

    public UnitListAdapter(CourseAsignedBookActivity activity, Context context, List units) {
        super();
        this.activity = activity;
        this.units = units;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView attaches rows itself, then caches
     * the four child views on the holder so binding needs no lookups.
     */
    public UnitListViewHolder createHolder(ViewGroup parent, int viewType) {
        final View convertView = inflater.inflate(R.layout.content_activity_unit_list_item, parent, false);
        final UnitListViewHolder unitViewHolder = new UnitListViewHolder(this, convertView);
        unitViewHolder.starIcon = (ImageView) convertView.findViewById(R.id.imageView_star);
        unitViewHolder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
        unitViewHolder.indexView = (TextView) convertView.findViewById(R.id.textView_index);
        unitViewHolder.badgeIcon = (ImageView) convertView.findViewById(R.id.norvevel_star_badge);
        return unitViewHolder;
    }

    @Override
    public UnitListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UnitListViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(UnitListViewHolder holder, final int position) {
        // The string resource must hold one format specifier for the word count.
        final String header = String.format(activity.getString(R.string.activity_course_lesson_header), ((DictBookUnits) units.get(position)).wordcount);
        holder.indexView.setText(String.valueOf(position + 1));
        holder.titleView.setText(header);
        // Reset on every bind because holders are reused; otherwise a badge from an earlier row
        // could show on this one.
        holder.badgeIcon.setVisibility(View.INVISIBLE);
        // Under 100 the row is drawn as unavailable and no score is read.
        if (activity.book.download < 100) {
            holder.titleView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.dark_text));
            holder.starIcon.setImageResource(R.drawable.stars_orange_0);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.indicator_text));
            final DictUserScore userScore = DataUtil.getOneUserScore(activity.activeUser.id, ((DictBookUnits) units.get(position)).course, ((DictBookUnits) units.get(position)).bookid, ((DictBookUnits) units.get(position)).unitid);
            if (userScore == null) {
                holder.starIcon.setImageResource(R.drawable.stars_0);
            } else {
                // Either count above zero earns the star image; e.g. starcount 0 and
                // aootastarcount 1 gives stars_1 plus the badge, while starcount 2 and
                // aootastarcount 0 gives stars_1 alone.
                if (userScore.starcount <= 0 && userScore.aootastarcount <= 0) {
                    holder.starIcon.setImageResource(R.drawable.stars_0);
                } else {
                    holder.starIcon.setImageResource(R.drawable.stars_1);
                    if (userScore.aootastarcount > 0) {
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // A new listener is built on each bind so it carries this row's current position.
        holder.itemView.setOnClickListener(new UnitClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return units.size();
    }
}
