/*
 * Plays three media items in the order given by orderedWords and shows their names on three
 * buttons in random order, so the user can tap the buttons in the order heard. playWordAt shows
 * one item on the UI thread and calls itself for the next index, either after a one-second hold
 * for a picture or after a video completes. Each tap toggles a button in or out of a shared order
 * list and tints it. Once all three are chosen, the button texts are joined with commas in tap
 * order and passed to the listener.
 */
package com.ralbenor.evaluate.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.exception.DeviceException;
import com.ralbenor.word.WordItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThreeOrderView {

    private Activity activity;
    private Context context;
    private OrderListener listener = null;
    private View view;
    private List<WordItem> words;
    /**
     * Item names in playback order; the first three also become the button labels.
     */
    private String[] orderedWords;
    private VisualManager media;
    /**
     * Replays left; the repeat handler lowers it and hides the button when it runs out.
     */
    private int repeatCount;
    private List<WordItem> selectedWords;

    public ThreeOrderView(Context context, View view, String answer, List<WordItem> words, String[] orderedWords){
        this.context = context;
        this.view = view;
        this.words = words;
        this.orderedWords = orderedWords;
        this.repeatCount = 2;
        selectedWords = new ArrayList<>();
        setUpViews();
    }

    /**
     * Each call shows one item and arranges the call for the next index; an index at or past the
     * end does nothing, which ends the chain.
     */
    private void playWordAt(final int wordIndex){

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (wordIndex < selectedWords.size()){

                    media.display(selectedWords.get(wordIndex));

                    // An item whose extension equals ".jpg" is held for one second, in ten
                    // sleeps of 100 ms, before the next item plays.
                    if (selectedWords.get(wordIndex).getExtension().equals(".jpg")){

                        // A picture stays on screen for one second before the next word plays
                        Thread thread = new Thread(){
                            int milliseconds = 0;
                            @Override
                            public void run() {
                                try{
                                    while (milliseconds < 1000){
                                        sleep(100);
                                        milliseconds += 100;
                                    }
                                } catch (InterruptedException e){
                                    Bugsnag.notify(new DeviceException("Logo timer failed", e));
                                } finally {
                                    // Placed in finally so the next item still plays when the
                                    // sleep is interrupted.
                                    playWordAt(wordIndex + 1);
                                }
                            }
                        };
                        thread.start();

                    } else {
                        VideoView videoView = media.getVideoView();
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(false);
                            }
                        });
                        // Each call replaces the completion listener on the shared VideoView, so
                        // the latest video step is the one that advances.
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playWordAt(wordIndex + 1);
                            }
                        });
                    }

                }

            }
        });

    }

    private void setUpViews(){
        this.activity = (Activity) this.context;
        ImageView imageView = view.findViewById(R.id.learn_display_head_image);
        VideoView videoView = view.findViewById(R.id.learn_display_head_video);
        media = new VisualManager(this.context, imageView, videoView);
        // Items are matched by word text in orderedWords order; a name without a match adds
        // nothing.
        for (String orderedWord: orderedWords){
            for (WordItem currentWord: words){
                if (currentWord.getWord().equals(orderedWord)){
                    selectedWords.add(currentWord);
                }
            }
        }
        final Button[] choices = new Button[3];
        choices[0] = view.findViewById(R.id.choose1);
        choices[1] = view.findViewById(R.id.choose2);
        choices[2] = view.findViewById(R.id.choose3);
        // 0 marks a free button and 1 a button that already has a label.
        Integer[] added = new Integer[choices.length];
        for (int i = 0; i < choices.length; i++){
            added[i] = 0;
        }
        // Put the words on the buttons in random order
        Random random = new Random();
        int i = 0;
        // A draw that hits a labelled button is retried, so i advances only on a free button and
        // each of the first three names lands on exactly one button.
        while (i < choices.length){
            int buttonIndex = random.nextInt(choices.length);
            if (added[buttonIndex] == 0){
                choices[buttonIndex].setText(orderedWords[i]);
                added[buttonIndex] = 1;
                i += 1;
            }
        }
        final ImageButton repeat = view.findViewById(R.id.repeatOrder);
        final Animation pulseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.pulse_animation_out);
        repeat.startAnimation(pulseAnimation);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting at 2, the first tap lowers the count to 1 and restarts the pulse, and
                // the second tap hides the button; both taps replay from the first item.
                if (repeatCount > 1){
                    repeatCount -= 1;
                    repeat.startAnimation(pulseAnimation);
                } else {
                    repeat.setVisibility(View.INVISIBLE);
                }
                playWordAt(0);
            }
        });
        // Button positions in the order they were tapped, shared by all three button handlers.
        final List<Integer> order = new ArrayList<>();
        for (i = 0; i < choices.length; i++){
            final int position = i;
            final Button choice = choices[i];
            choices[i].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    boolean removed = false;
                    // A position appears at most once, so this removes its single entry when the
                    // button was already chosen and gives it the inactive tint.
                    for (int j = 0; j < order.size(); j++){
                        if (order.get(j) == position){
                            order.remove(j);
                            removed = true;
                            choice.setBackgroundTintList(context.getResources().getColorStateList(R.color.game_evaluate_inwhatorder_deactive_state_button, null));
                        }
                    }
                    // A button not yet chosen joins the end of the order and takes the active
                    // tint.
                    if (!removed){
                        order.add(position);
                        choice.setBackgroundTintList(context.getResources().getColorStateList(R.color.game_evaluate_inwhatorder_active_state_button, null));
                    }
                    // Example: tapping the buttons labelled c, a and b builds "c,a,b,", and the
                    // trailing comma is cut before the listener gets the result.
                    if (order.size() == choices.length){
                        String result = "";
                        for (int j = 0; j < order.size(); j++){
                            result += choices[order.get(j)].getText() + ",";
                        }
                        // The pulse is cleared before the button is hidden, so the repeat button
                        // stops animating.
                        repeat.clearAnimation();
                        repeat.setVisibility(View.INVISIBLE);
                        listener.onOrderComplete(result.substring(0, result.length() - 1));
                    }
                }
            });
        }
        // Playback starts during construction; the listener is needed only once three buttons are
        // chosen.
        playWordAt(0);
    }

    public void setListener(OrderListener listener){
        this.listener = listener;
    }

    public interface OrderListener {
        void onOrderComplete(String order);
    }

}
