/*
 * Shows five word cards one at a time and lets the user step through them with left and right
 * arrows before confirming one. One card holds the given answer at a random position, and the
 * other four hold distinct words drawn from the list. start stores the listener and then builds
 * the cards, so it must come before any callback, and building ends by reporting the first card.
 * The shared index tracks the card on screen and picks both the media item shown and the word
 * passed to onCardChanged or onAnswer.
 */
package com.ralbenor.evaluate.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.word.WordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FiveCardFlipView {

    private Context context;
    /**
     * Stays null until start sets it; the click handlers and the end of setUpCards call it without
     * a null check.
     */
    private FlipListener listener = null;
    private View view;
    private String answer;
    private List<WordItem> words;
    /**
     * Position of the card on screen, from 0 to 4, shared by the arrow handlers and the evaluate
     * handler.
     */
    private int index;
    /**
     * Items for the cards in card order, matched by word text; index reads both this list and
     * cardWords.
     */
    private List<WordItem> selectedWords;

    public FiveCardFlipView(Context context, View view, String answer, List<WordItem> words){
        this.context = context;
        this.view = view;
        this.answer = answer;
        this.words = words;
        index = 0;
        selectedWords = new ArrayList<>();
    }

    private void setUpCards(){
        ImageView imageview = this.view.findViewById(R.id.learn_display_head_image);
        VideoView videoView = this.view.findViewById(R.id.learn_display_head_video);
        final VisualManager media = new VisualManager(this.context, imageview, videoView);
        TextView text = this.view.findViewById(R.id.change_text);
        text.setText(this.answer);
        final String[] cardWords = new String[5];
        Random random = new Random();
        int answerIndex = random.nextInt(5);
        cardWords[answerIndex] = this.answer;
        // Marks each word 0 when free and 1 when it is on a card; the answer starts at 1 so it
        // cannot appear on a second card.
        HashMap<String, Integer> added = new HashMap<>();
        for (WordItem wordItem: words){
            added.put(wordItem.getWord(), 0);
        }
        added.put(this.answer, 1);
        // Fill the other cards with distinct random words
        int i = 0;
        // i advances only when the drawn word is still free, even at the answer slot, where the
        // drawn word is neither placed nor marked.
        while (i < cardWords.length) {
            int wordIndex = new Random().nextInt(words.size());
            if (added.get(words.get(wordIndex).getWord()) == 0) {
                if (i != answerIndex) {
                    cardWords[i] = words.get(wordIndex).getWord();
                    added.put(words.get(wordIndex).getWord(), 1);
                }
                i += 1;
            }
        }
        // Each card word adds every item in words with that text, so selectedWords has five
        // entries only when each text occurs once.
        for (String cardWord: cardWords){
            for (WordItem word: words){
                if (word.getWord().equals(cardWord)){
                    selectedWords.add(word);
                }
            }
        }
        media.display(selectedWords.get(0));
        final Animation pulseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.pulse_animation_out);
        final ImageButton leftButton = this.view.findViewById(R.id.toTheLeft);
        final ImageButton rightButton = this.view.findViewById(R.id.toTheRight);
        // The first card is shown, so there is nothing to step back to yet.
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.startAnimation(pulseAnimation);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.startAnimation(pulseAnimation);
                leftButton.startAnimation(pulseAnimation);
                if (index > 0) {
                    index -= 1;
                    // Stepping back onto card 0 hides the left arrow again.
                    if (index == 0){
                        leftButton.clearAnimation();
                        leftButton.setVisibility(View.INVISIBLE);
                    }
                    media.display(selectedWords.get(index));
                    listener.onCardChanged(cardWords[index]);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.startAnimation(pulseAnimation);
                rightButton.startAnimation(pulseAnimation);
                if (index < 5){
                    index +=1;
                    // On the fifth card (index 4) the right arrow is hidden, so no further step to
                    // the right is offered.
                    if (index == 4){
                        rightButton.clearAnimation();
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                    media.display(selectedWords.get(index));
                    listener.onCardChanged(cardWords[index]);
                }
            }
        });
        Button evaluateButton = this.view.findViewById(R.id.evaluate);
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.clearAnimation();
                rightButton.clearAnimation();
                rightButton.setVisibility(View.INVISIBLE);
                leftButton.setVisibility(View.INVISIBLE);
                // Sends the word of the card on screen; for example, index 2 sends cardWords[2].
                listener.onAnswer(cardWords[index]);
            }
        });
        // Reports the first card once setup is done, matching the item displayed above.
        listener.onCardChanged(cardWords[0]);
    }

    public void start(FlipListener listener){
        this.listener = listener;
        setUpCards();
    }

    public interface FlipListener{
        void onCardChanged(String answer);
        void onAnswer(String answer);
    }

}
