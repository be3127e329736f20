package com.ralbenor.home.levels;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;
import com.ralbenor.db.model.enums.Status;

import java.util.List;

/**
 * Grid adapter over LevelItem. replaceLevels changes in place the list passed to the constructor,
 * so the caller's list changes too.
 */
public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.ViewHolder> {

    private List<LevelItem> levels;
    // click listener
    private OnItemClickListener itemClickListener;

    private Context context;

    // provide a reference to the views for each level item
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private ImageView completionIcon;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.levelItemImageView);
            titleView = itemView.findViewById(R.id.levelItemTextView);
            progressBar = itemView.findViewById(R.id.levelProgressBar);
            completionIcon = itemView.findViewById(R.id.levelTotalCompletion);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is dropped when no listener is set or the holder has NO_POSITION.
                    if (itemClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The item view is passed so the listener can read the LevelItem from
                            // its tag.
                            itemClickListener.onItemClick(ViewHolder.this.itemView, position);
                        }
                    }
                }
            });
        }
    }

    // listener for clicks on level items
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // provide a suitable constructor (depends on the kinds of data set)
    public LevelsAdapter(Context context, List<LevelItem> levels) {
        this.levels = levels;
        this.context = context;
    }

    // create/inflate new view
    @Override
    public LevelsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout params on the root of level_item are not applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_item, null);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    // replace the data content of the view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Resources resources = context.getResources();
        // get the element from our data source
        final LevelItem level = levels.get(position);
        // save the view tag for reference during onclick
        holder.itemView.setTag(level);
        // set item views based on the data
        holder.titleView.setText(level.getTitle());
        // iconResId must be a real drawable id. getDrawable throws Resources.NotFoundException for
        // an id such as -1.
        holder.imageView.setImageDrawable(
                resources.getDrawable(level.getIconResId(), context.getTheme())
        );

        // check the level progress state
        if (level.isUnlocked()) {
            // Status only changes the indicator for unlocked items.
            final Status status = level.getStatus();
            // show status for different completion states
            switch (status) {
                case SYNCING:
                    // Show spinner while syncing
                    holder.completionIcon.setImageDrawable(
                            resources.getDrawable(R.drawable.ic_loading, context.getTheme())
                    );
                    holder.completionIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case SYNCED:
                    // check if there is displayable completion content, phrases don't get
                    // completion content.
                    if (level.isPhrase()) {
                        holder.completionIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        // show a progress bar or a completion mark
                        if (level.getCompletionPercent() == 100) {
                            // show completion icon
                            holder.completionIcon.setImageDrawable(
                                    resources.getDrawable(R.drawable.ic_check_circle_white, context.getTheme()));
                            holder.completionIcon.setVisibility(View.VISIBLE);
                            // hide the progress bar
                            holder.progressBar.setVisibility(View.GONE);
                        } else {
                            // show progress bar and set its progress
                            holder.completionIcon.setVisibility(View.GONE);
                            // Only values below 100 reach here. Progress is read against the bar's
                            // own max.
                            holder.progressBar.setProgress(level.getCompletionPercent());
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    // any other status shows the load error icon
                    holder.completionIcon.setImageDrawable(
                            resources.getDrawable(R.drawable.ic_load_error, context.getTheme())
                    );
                    holder.completionIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // The check icon is set, but a locked level shows no indicator, even in a recycled
            // cell that showed another level's.
            holder.completionIcon.setImageDrawable(
                    resources.getDrawable(R.drawable.ic_check_circle_white, context.getTheme()));
            holder.completionIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    // Count method to return the size of the data set.
    @Override
    public int getItemCount() {
        // A null list counts as an empty grid.
        return levels != null ? levels.size() : 0;
    }

    /**
     * Clears and refills the same list but does not notify, so the caller must refresh the view.
     * Passing the adapter's own list would clear it before copying and leave it empty.
     */
    public void replaceLevels(List<LevelItem> levels) {
        this.levels.clear();
        this.levels.addAll(levels);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
