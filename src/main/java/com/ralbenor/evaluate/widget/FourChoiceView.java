/*
 * Shows a word's media and four answer buttons, then passes the text of any tapped button to the
 * listener. One button holds the word at a random slot, and the other three hold distinct words
 * from the list. The constructor does all the setup, so the view is live as soon as it exists.
 * setListener must be called before a button is tapped, because the click handlers read the
 * listener field at tap time.
 */
package com.ralbenor.evaluate.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.word.WordItem;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FourChoiceView {

    private WordItem word;
    private Context context;
    /**
     * Stays null until setListener is called; it is read only when a button is clicked.
     */
    private FourChoiceListener listener = null;
    private View view;
    private List<WordItem> words;

    public FourChoiceView(Context context, View view, WordItem word, List<WordItem> words){
        this.context = context;
        this.view = view;
        this.word = word;
        this.words = words;
        setUpChoices();
    }

    private void setUpChoices(){
        ImageView imageView = view.findViewById(R.id.learn_display_head_image);
        VideoView videoView = view.findViewById(R.id.learn_display_head_video);
        VisualManager media = new VisualManager(this.context, imageView, videoView);
        media.display(word);
        Button[] choices = new Button[4];
        choices[0] = view.findViewById(R.id.choose1);
        choices[1] = view.findViewById(R.id.choose2);
        choices[2] = view.findViewById(R.id.choose3);
        choices[3] = view.findViewById(R.id.choose4);
        Random random = new Random();
        int correctIndex = random.nextInt(choices.length);
        choices[correctIndex].setText(word.getWord());
        // 0 marks a free word and 1 a word already on a button; the target starts at 1 so only its
        // own slot shows it.
        HashMap<String, Integer> added = new HashMap<>();
        for (WordItem wordItem: words){
            added.put(wordItem.getWord(), 0);
        }
        added.put(word.getWord(), 1);
        // Fill the other buttons with distinct random words
        for (int i = 0; i < choices.length; i++) {
            // A fresh Random is used for each try, and the pick counts only if its word is still
            // marked 0.
            int wordIndex = new Random().nextInt(words.size());
            // A taken word retries the same button. The correct slot is passed over, so the list
            // needs three distinct words besides the target or this loop never ends.
            if (i == correctIndex || added.get(words.get(wordIndex).getWord()) == 0) {
                if (i != correctIndex) {
                    choices[i].setText(words.get(wordIndex).getWord());
                    added.put(words.get(wordIndex).getWord(), 1);
                }
            } else {
                i -= 1;
            }
        }
        // Each handler reads its button's text at click time, so the listener gets the word shown,
        // such as the target word when the correct slot is tapped.
        for (Button choice: choices){
            choice.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onChoiceSelected(choice.getText().toString());
                }
            });
        }
    }

    public void setListener(FourChoiceListener listener){
        this.listener = listener;
    }

    public interface FourChoiceListener {
        void onChoiceSelected(String word);
    }

}
