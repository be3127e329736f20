/*
 * Builds a word-ordering exercise from the target sentence. The sentence is split on spaces,
 * padded with words from other sentences to eight, shuffled and shown as chips in a scrambled
 * group. Tapping a scrambled chip moves it to the answer group, and tapping an answer chip moves
 * it back; each move creates a new chip in the other group and removes the tapped one. The
 * progress bar shows answer chips as a share of the target's word count. Once that count is
 * reached, the answer chips are joined in order and sent to the listener.
 */
package com.ralbenor.evaluate.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.word.WordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScrambleSentenceView {

    private WordItem word;
    private Context context;
    /**
     * Set by setListener and read only when the answer group reaches totalWords chips.
     */
    private SentenceListener listener = null;
    private View view;
    private List<WordItem> words;
    /**
     * Number of space-separated words in the target sentence; the answer is sent once the answer
     * group holds this many chips, distractors included.
     */
    private int totalWords;
    private ProgressBar progressBar;

    public ScrambleSentenceView(Context context, View view, WordItem word, List<WordItem> words){
        this.context = context;
        this.view = view;
        this.word = word;
        this.words = words;
        setUpViews();
    }

    private void addScrambledChip(final ChipGroup scrambledGroup, final ChipGroup answerGroup, String word){
        final Chip chip = new Chip(this.context);
        chip.setText(word);
        chip.setChipBackgroundColorResource(R.color.colorForRelatedWord);
        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        chip.setChipCornerRadiusResource(R.dimen.chip_corner_radius);
        chip.setChipEndPaddingResource(R.dimen.chip_game_evaluate_do_sentence_padding);
        chip.setChipStartPaddingResource(R.dimen.chip_game_evaluate_do_sentence_padding);
        chip.setChipMinHeightResource(R.dimen.chip_game_evaluate_do_sentence_height);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAnswerChip(scrambledGroup, answerGroup, (String)chip.getText());
                // Counted after the new answer chip is added; for example, 3 of 4 words gives 0.75
                // and a bar at 75.
                float ratio = (float) answerGroup.getChildCount() / totalWords;
                progressBar.setProgress((int)(ratio * 100));
                scrambledGroup.removeView(v);
                // This check runs on every move into the answer group, so removing a chip and
                // adding one again sends a new answer.
                if (answerGroup.getChildCount() == totalWords){
                    String answer = "";
                    for (int i = 0; i < answerGroup.getChildCount(); i++){
                        // Chips are read in their order in the group, which is the order they were
                        // tapped, and joined with single spaces; trim drops the trailing space.
                        answer = answer + ((Chip) answerGroup.getChildAt(i)).getText() + " ";
                    }
                    answer = answer.trim();
                    listener.onSentenceComplete(answer);
                }
            }
        });
        scrambledGroup.addView(chip);
    }

    private void addAnswerChip(final ChipGroup scrambledGroup, final ChipGroup answerGroup, String word){
        final Chip chip = new Chip(this.context);
        chip.setText(word);
        chip.setChipBackgroundColorResource(R.color.colorGreen);
        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        chip.setChipCornerRadiusResource(R.dimen.chip_corner_radius);
        chip.setChipEndPaddingResource(R.dimen.chip_game_evaluate_do_sentence_padding);
        chip.setChipStartPaddingResource(R.dimen.chip_game_evaluate_do_sentence_padding);
        chip.setChipMinHeightResource(R.dimen.chip_game_evaluate_do_sentence_height);
        // The close icon marks answer chips as removable; a tap on the chip moves its word back to
        // the scrambled group.
        chip.setChipIcon(this.context.getResources().getDrawable(R.drawable.ic_close_white, null));
        chip.setChipIconSizeResource(R.dimen.chip_game_evaluate_do_sentence_closeicon);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addScrambledChip(scrambledGroup, answerGroup, (String)chip.getText());
                // The ratio is computed after removal, so it drops by one word's share, for
                // example from 100 to 75 for a four-word sentence.
                answerGroup.removeView(v);
                float ratio = (float) answerGroup.getChildCount() / totalWords;
                progressBar.setProgress((int)(ratio * 100));
            }
        });
        answerGroup.addView(chip);
    }

    private List<String> buildWordPool(){
        List<String> pool = new ArrayList<>();
        List<String> questions = new ArrayList<>();
        // The target's own words always go in, so the pool can hold more than eight words when the
        // sentence is longer.
        String[] split = word.getWord().split(" ");
        for (String word: split){
            pool.add(word);
        }
        for (WordItem word: words){
            questions.add(word.getWord());
        }
        Collections.shuffle(questions);

        // Pad the pool up to eight words with words from other sentences
        while (pool.size() < 8){
            // The loop stops while one sentence is still left, so the last shuffled sentence is
            // never used, and a list of one item or none adds no padding.
            if (questions.size() <= 1) break;
            split = questions.remove(0).split(" ");
            // Example: a pool of 5 and a 4-word sentence gives 8 - 9 = -1, so only 3 of its words
            // are added and the pool ends at 8.
            int missing = 8 - (split.length + pool.size());
            // Zero or more means the whole sentence fits without passing eight.
            if (missing >= 0){
                for (String word: split) pool.add(word);
            } else {
                missing = 8 - pool.size();
                for (int i = 0; i < missing; i++) pool.add(split[i]);
                break;
            }
        }
        Collections.shuffle(pool);
        return pool;
    }

    private void setUpViews(){
        ImageView imageView = view.findViewById(R.id.learn_display_head_image);
        VideoView videoView = view.findViewById(R.id.learn_display_head_video);
        VisualManager media = new VisualManager(this.context, imageView, videoView);
        media.display(word);

        final LinearLayout sentence = view.findViewById(R.id.game_do_sentence_sentence);
        final LinearLayout scramble = view.findViewById(R.id.game_do_sentence_scramble_words);

        // This local shadows the words field and holds the shuffled pool, not the item list.
        List<String> words = buildWordPool();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final ChipGroup scrambledChips = new ChipGroup(this.context);
        final ChipGroup answerChips = new ChipGroup(this.context);

        progressBar = view.findViewById(R.id.game_do_sentence_progressbar);
        // Set before any chip exists, because the chip handlers divide by it.
        totalWords = word.getWord().split(" ").length;

        Log.i("Scrambled", words.toString());
        for (String word: words){
            addScrambledChip(scrambledChips, answerChips, word);
        }

        scramble.addView(scrambledChips, params);
        sentence.addView(answerChips, params);
    }

    public void setListener(SentenceListener listener){
        this.listener = listener;
    }

    public interface SentenceListener {
        void onSentenceComplete(String answer);
    }

}
