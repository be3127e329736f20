/*
 * Binds a list of MenuItem rows into a RecyclerView and reports row taps to one listener. The list
 * is held by reference, so the caller and the adapter index the same items. The fragment that sets
 * the listener looks up the tapped row by the position it receives. The listener can be set before
 * or after rows are created, since each click reads it at that moment.
 */
package com.ralbenor.home.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;
import com.ralbenor.model.MenuItem;

import java.util.List;

/**
 * Shows MenuItem rows as icon plus text and forwards row clicks, with the adapter position, to
 * one OnItemClickListener.
 */
public class ConfigurationAdapter extends RecyclerView.Adapter<ConfigurationAdapter.ConfigItemViewHolder> {

    /**
     * Held as passed, not copied. It may be null, which getItemCount treats as an empty list.
     */
    private List<MenuItem> items;
    private OnItemClickListener listener;

    public ConfigurationAdapter(Context context, List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public ConfigItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.configuration_item, parent, false);
        return new ConfigItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ConfigItemViewHolder holder, int position) {

        MenuItem itemInfo = items.get(position);

        // The visible text is getTitle. HomeConfigFragment dispatches clicks on getKey
        // instead.
        holder.titleView.setText(itemInfo.getTitle());
        holder.iconView.setImageDrawable(itemInfo.getIcon());
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    // ----- Item click listener
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Replacing or clearing the listener takes effect on the next tap, even for rows already
     * bound.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }
    // ----- End of item click listener


    public class ConfigItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ConfigItemViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.configItemImage);
            titleView = itemView.findViewById(R.id.configItemText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition yields NO_POSITION while a row is being removed or not
                    // yet laid out, so such taps are dropped rather than passed on as -1.
                    if (listener != null) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(itemView, position);
                        }
                    }
                }
            });
        }
    }
}
