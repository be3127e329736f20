/*
 * Binds SearchResultItem rows to one text view each and forwards row taps to a listener the owner
 * sets. The constructor keeps the list it is given, replaceItems mutates that list in place, and
 * getItems returns it, so the owner and the adapter share one list. The owner calls
 * notifyDataSetChanged after each replace.
 */
package com.ralbenor.home.glossary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;

import java.util.List;

public class GlossaryResultsAdapter extends RecyclerView.Adapter<GlossaryResultsAdapter.ResultViewHolder> {

    private List<SearchResultItem> items;
    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        SearchResultItem item = items.get(position);

        holder.nameText.setText(item.getName());
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.searchbar_results_item, null);

        return new ResultViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Inner rather than static, so the tap handler reads the adapter's current onItemClickListener
     * at tap time, and a listener set after holders exist still gets taps.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public ResultViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.searchresult_item_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder is not tied to an adapter row, as between a
                        // data change and the next layout; such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(itemView, position);
                        }
                    }
                }
            });
        }
    }

    public GlossaryResultsAdapter(Context context, List<SearchResultItem> items) {
        this.items = items;
    }

    public List<SearchResultItem> getItems() {
        return items;
    }

    public void replaceItems(List<SearchResultItem> newItems) {
        // If newItems is the adapter's own list, clear empties it before addAll runs, leaving no
        // rows.
        items.clear();
        items.addAll(newItems);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
