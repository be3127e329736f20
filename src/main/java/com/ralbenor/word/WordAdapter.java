/*
 * Binds a list of WordItem objects to word cards and marks one of them as selected. selectItem,
 * selectNext and selectPrevious leave at most one item marked. onBindViewHolder colors the marked
 * card turquoise with white text and the others white with dark blue text, and showItem passes an
 * item to the shared VisualManager. The selection methods only change the items, so callers must
 * call notifyDataSetChanged to redraw. The list given to the constructor is kept and refilled in
 * place by replaceItems.
 */
package com.ralbenor.word;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;
import com.ralbenor.common.VisualManager;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView nameTextView;

        public WordViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.wordItemCardView);
            nameTextView = itemView.findViewById(R.id.wordItemNameTextView);

            // A click reports the holder's current adapter position. Clicks are ignored while the
            // position is NO_POSITION, such as during a pending layout change, or when no listener
            // is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(WordViewHolder.this.itemView, position);
                        }
                    }
                }
            });
        }
    }

    private Context context;
    private VisualManager headMedia;
    private List<WordItem> items;
    private WordAdapter.OnItemClickListener listener;

    /**
     * The items list is kept by reference, not copied, and replaceItems later mutates it.
     */
    public WordAdapter(Context context, VisualManager headMedia, List<WordItem> items) {
        this.context = context;
        this.headMedia = headMedia;
        this.items = items;
    }

    /**
     * Clears every mark, then marks the item at position; null leaves nothing selected. A position
     * outside the list throws from items.get.
     */
    public void selectItem(Integer position) {
        for (WordItem item : items) {
            item.setSelected(false);
        }

        if (position != null) {
            items.get(position).setSelected(true);
        }
    }

    /**
     * Clears and refills the existing list instead of replacing the reference; the selection marks
     * come from the new items.
     */
    public void replaceItems(List<WordItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(WordAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Finds the first selected item, unmarks it and marks the one after it, wrapping at the end.
     * With 4 items, selected 1 gives 2 and selected 3 gives 0. With nothing selected it marks
     * index 0, so an empty list throws.
     */
    public int selectNext() {
        Integer foundExisting = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected()) {
                foundExisting = i;
                items.get(i).setSelected(false);
                break;
            }
        }
        int newSelect = 0;
        if (foundExisting != null) {
            newSelect = foundExisting == items.size() -1 ? 0 : foundExisting + 1;
        }
        items.get(newSelect).setSelected(true);
        return newSelect;
    }

    /**
     * Uses the same search as selectNext but steps back. With 4 items, selected 2 gives 1, and
     * selected 0 gives 4 - 1 = 3. With nothing selected it still yields 0.
     */
    public int selectPrevious() {
        Integer foundExisting = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected()) {
                foundExisting = i;
                items.get(i).setSelected(false);
                break;
            }
        }
        int newSelect = 0;
        if (foundExisting != null) {
            newSelect = (foundExisting == 0 ? items.size() : foundExisting) - 1;
        }
        items.get(newSelect).setSelected(true);
        return newSelect;
    }

    /**
     * Displays the item at position in the head VisualManager; null clears it instead.
     */
    public void showItem(Integer position) {
        if (position != null) {
            headMedia.display(items.get(position));
        }
        else {
            headMedia.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WordViewHolder wordViewHolder, int position) {
        Resources resources = context.getResources();
        WordItem item = items.get(position);
        wordViewHolder.itemView.setTag(item);
        wordViewHolder.nameTextView.setText(item.getWord());

        // Colors follow only the selected flag, so a rebind is what moves the highlight.
        if (item.getSelected()) {
            wordViewHolder.cardView.setCardBackgroundColor(resources.getColor(R.color.colorTurquoise, null));
            wordViewHolder.nameTextView.setTextColor(resources.getColor(R.color.colorWhite, null));
        }
        else {
            wordViewHolder.cardView.setCardBackgroundColor(resources.getColor(R.color.colorWhite, null));
            wordViewHolder.nameTextView.setTextColor(resources.getColor(R.color.colorDarkBlue, null));
        }
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.word_item, null);
        return new WordViewHolder(view);
    }
}
