/*
 * Binds lesson items to card rows in a RecyclerView. Rows that are unlocked and synced show up to
 * three stars based on lives lost, and can expand to reveal their action areas. Every other row is
 * dimmed and shows a status icon instead. Each row and its action layouts carry their LessonItem
 * as a view tag, so click handlers can read the lesson without a lookup. Expansion state lives on
 * the items themselves, and neither toggleExpanded nor setLessons notifies the RecyclerView, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.ralbenor.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;
import com.ralbenor.db.model.enums.Status;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {

    /**
     * setLessons clears and refills this same list object rather than replacing it, so the list
     * passed to the constructor must be mutable and non-null.
     */
    private List<LessonItem> lessons;
    private Context context;
    private OnLessonClickListener listener;

    /**
     * The position is the adapter position at click time, and the view is the row's item view,
     * whose tag holds the row's LessonItem.
     */
    public interface OnLessonClickListener {
        void onItemClick(View view, int position);
    }

    public LessonAdapter(Context context, List<LessonItem> lessons) {
        this.lessons = lessons;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lessons != null ? lessons.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        LessonItem currentItem = lessons.get(position);
        // The item view's tag is what the click listener reads back, and the three action layouts'
        // tags let their own handlers find the lesson they belong to.
        holder.itemView.setTag(currentItem);
        holder.flipCardLayout.setTag(currentItem);
        holder.learnLayout.setTag(currentItem);
        holder.evaluateLayout.setTag(currentItem);
        holder.nameTextView.setText(currentItem.getName());

        // Only a lesson that is both unlocked and fully synced is shown as playable; an unlocked
        // lesson that is still syncing falls into the dimmed branch below.
        if (currentItem.isUnlocked() && currentItem.getStatus() == Status.SYNCED) {
            holder.lockedImageView.setVisibility(View.GONE);
            holder.starsLayout.setVisibility(View.VISIBLE);
            Drawable starOff = context.getDrawable(R.drawable.ic_star_off);
            Drawable starOn = context.getDrawable(R.drawable.ic_star_on);
            // All three stars are reset to off first because holders are recycled, and a row could
            // otherwise keep stars lit from an earlier lesson.
            holder.star1.setBackground(starOff);
            holder.star2.setBackground(starOff);
            holder.star3.setBackground(starOff);

            // Fewer lives lost lights more stars, with each case adding one star more than the
            // case above it. For example, 0 lost lights three stars, 1 lights two, 2 lights one,
            // and any other count leaves all three off.
            switch (currentItem.getLostLivesCount()) {
                case 2:
                    holder.star1.setBackground(starOn);
                    break;
                case 1:
                    holder.star2.setBackground(starOn);
                    holder.star1.setBackground(starOn);
                    break;
                case 0:
                    holder.star3.setBackground(starOn);
                    holder.star2.setBackground(starOn);
                    holder.star1.setBackground(starOn);
            }

            // The action area and its divider are toggled together, and both must be set in each
            // branch so a recycled row does not keep an earlier row's state.
            if (currentItem.isExpanded()) {
                holder.expandedLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.expandedLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }

            holder.nameTextView.setAlpha(1f);
            // Playable cards are raised and fully opaque, and the else branch flattens them again
            // for recycled rows.
            holder.cardView.setElevation(8);
            holder.cardView.setTranslationZ(2);
        } else {
            int imageSrc;

            // Reaching this switch with SYNCED means the lesson is locked, so it gets the lock
            // icon. SYNCING shows a loading icon, and any other status shows the error icon.
            switch (currentItem.getStatus()) {
                case SYNCED:
                    imageSrc = R.drawable.ic_locked_lesson;
                    break;
                case SYNCING:
                    imageSrc = R.drawable.ic_loading;
                    break;
                default:
                    imageSrc = R.drawable.ic_load_error;
                    break;
            }
            holder.nameTextView.setAlpha(0.45f);
            holder.lockedImageView.setVisibility(View.VISIBLE);
            holder.lockedImageView.setImageDrawable(
                    context.getResources().getDrawable(imageSrc, context.getTheme()));

            holder.starsLayout.setVisibility(View.GONE);
            // A recycled row may still show an expanded lesson's actions.
            holder.expandedLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);

            holder.cardView.setElevation(0);
            holder.cardView.setTranslationZ(0);
        }
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item, null);
        return new LessonViewHolder(view);
    }

    /**
     * Records the target's previous state, collapses every lesson, and then expands the target
     * only if it had been collapsed, so at most one lesson is ever expanded. For example, if
     * lesson 2 is expanded, toggleExpanded(2) leaves none expanded, while toggleExpanded(1) leaves
     * only lesson 1 expanded.
     */
    public void toggleExpanded(Integer position) {
        boolean wasExpanded = lessons.get(position).isExpanded();
        for (LessonItem lesson : lessons) {
            lesson.setExpanded(false);
        }
        if (position != null && !wasExpanded) {
            lessons.get(position).setExpanded(true);
        }
    }

    /**
     * Replaces the contents in place, so any expanded flags on the old items are lost; the new
     * items decide their own state.
     */
    public void setLessons(List<LessonItem> lessonItems) {
        this.lessons.clear();
        this.lessons.addAll(lessonItems);
    }

    public void setOnLessonClickListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView nameTextView;
        private LinearLayout flipCardLayout;
        private LinearLayout learnLayout;
        private LinearLayout evaluateLayout;
        private LinearLayout starsLayout;
        private ImageView lockedImageView;
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private View dividerView;
        private RelativeLayout lessonLayout;
        private RelativeLayout expandedLayout;

        public LessonViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.lessonCardView);
            lessonLayout = view.findViewById(R.id.lessonRelativeLayout);
            expandedLayout = view.findViewById(R.id.lessonExpandedRelativeLayout);
            flipCardLayout = view.findViewById(R.id.lessonFlipCardLinearLayout);
            learnLayout = view.findViewById(R.id.lessonLearnLinearLayout);
            evaluateLayout = view.findViewById(R.id.lessonEvaluateLinearLayout);
            dividerView = view.findViewById(R.id.lessonDividerView);
            nameTextView = view.findViewById(R.id.lessonNameTextView);
            starsLayout = view.findViewById(R.id.lessonStarsLinearLayout);
            star1 = view.findViewById(R.id.lessonStar1ImageView);
            star2 = view.findViewById(R.id.lessonStar2ImageView);
            star3 = view.findViewById(R.id.lessonStar3ImageView);
            lockedImageView = view.findViewById(R.id.lessonLockedImageView);

            // The listener field is read at click time, so a listener set after holders already
            // exist still receives clicks. NO_POSITION, which occurs for example while a row is
            // being removed, is filtered out so the callback never gets an invalid index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(itemView, position);
                        }
                    }
                }
            });
        }
    }
}
