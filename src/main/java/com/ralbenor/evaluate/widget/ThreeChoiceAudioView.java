/*
 * Plays three media items in the order given by orderedWords and offers three buttons. One button
 * shows the correct comma-separated order and the other two show distinct wrong orders of the same
 * three parts. Playback is a chain: playWordAt shows one item on the UI thread and schedules the
 * next one, either after a one-second hold for a picture or from the video's completion callback.
 * The chain ends once the index passes the last item. The repeat button restarts the chain, and
 * tapping any choice hides the repeat button and hands the button text to the listener.
 */
package com.ralbenor.evaluate.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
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

public class ThreeChoiceAudioView {

    /**
     * Set by casting the context in setUpViews, so the context must be an Activity or the cast
     * throws ClassCastException.
     */
    private Activity activity;
    private Context context;
    private AudioChoiceListener listener = null;
    private View view;
    private String answer;
    private List<WordItem> words;
    /**
     * Item names in playback order; selectedWords is built from this list.
     */
    private String[] orderedWords;
    private VisualManager media;
    /**
     * Replays left: starting at 2, the first replay keeps the button visible and the second hides
     * it.
     */
    private int repeatCount;
    private List<WordItem> selectedWords;
    // The picture hold of the running chain; a replay drops it, so that its chain ends there.
    private volatile Thread holdThread;

    public ThreeChoiceAudioView(Context context, View view, String answer, List<WordItem> words, String[] orderedWords){
        this.context = context;
        this.view = view;
        this.answer = answer;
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
                        holdThread = new Thread(){
                            int milliseconds = 0;
                            @Override
                            public void run() {
                                try{
                                    while (milliseconds < 1000){
                                        sleep(100);
                                        milliseconds += 100;
                                    }
                                } catch (InterruptedException e){
                                    Bugsnag.notify(new DeviceException(
                                            "Logo timer failed", e
                                    ));
                                } finally {
                                    // This is in finally so the chain goes on even when the sleep
                                    // is interrupted, unless a replay has started another chain.
                                    if (holdThread == this) {
                                        playWordAt(wordIndex + 1);
                                    }
                                }
                            }
                        };
                        holdThread.start();

                    } else {
                        VideoView videoView = media.getVideoView();
                        // Looping is turned off at prepare time so the completion callback fires
                        // and advances the chain.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(false);
                            }
                        });
                        // Each call replaces the completion listener on the shared VideoView, so
                        // only the latest video step advances.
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
        // Items are matched by word text in orderedWords order; a name with no match adds nothing,
        // and a name with several matches adds each of them.
        for (String orderedWord: orderedWords){
            for (WordItem currentWord: words){
                if (currentWord.getWord().equals(orderedWord)){
                    selectedWords.add(currentWord);
                }
            }
        }
        Button[] choices = new Button[3];
        choices[0] = view.findViewById(R.id.choose1);
        choices[1] = view.findViewById(R.id.choose2);
        choices[2] = view.findViewById(R.id.choose3);
        // Wrong orders of the answer, offered beside the correct one
        List<String[]> wrongOrders = new ArrayList<>();
        // The answer needs at least three comma-separated parts, and only the first three are
        // used.
        String[] correctAnswerSplit = answer.split(",");
        // With answer "a,b,c" the five entries are a,c,b; b,a,c; b,c,a; c,b,a; c,a,b, which is
        // every order except the correct one.
        wrongOrders.add(new String[]{
                correctAnswerSplit[0],
                correctAnswerSplit[2],
                correctAnswerSplit[1]
        });
        wrongOrders.add(new String[]{
                correctAnswerSplit[1],
                correctAnswerSplit[0],
                correctAnswerSplit[2]
        });
        wrongOrders.add(new String[]{
                correctAnswerSplit[1],
                correctAnswerSplit[2],
                correctAnswerSplit[0]
        });
        wrongOrders.add(new String[]{
                correctAnswerSplit[2],
                correctAnswerSplit[1],
                correctAnswerSplit[0]
        });
        wrongOrders.add(new String[]{
                correctAnswerSplit[2],
                correctAnswerSplit[0],
                correctAnswerSplit[1]
        });
        Random random = new Random();
        int correctIndex = random.nextInt(choices.length);
        choices[correctIndex].setText(answer);
        // A random index is drawn for every button but used only off the correct slot; removing
        // the chosen order keeps the two wrong buttons different.
        for (int i = 0; i < choices.length; i++) {
            int orderIndex = new Random().nextInt(wrongOrders.size());
            if (i != correctIndex) {
                String[] selectedWordOrder = wrongOrders.remove(orderIndex);
                String stringForm = selectedWordOrder[0] + "," + selectedWordOrder[1] + "," + selectedWordOrder[2];
                choices[i].setText(stringForm);
            }
        }
        final ImageButton repeat = view.findViewById(R.id.repeatOrder);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting at 2, the first tap lowers the count to 1 and the second tap hides the
                // button; both taps replay.
                if (repeatCount > 1){
                    repeatCount -= 1;
                } else {
                    repeat.setVisibility(View.INVISIBLE);
                }
                // Cleared before replaying so that a hold thread still running sees it is no
                // longer current and does not advance its old chain.
                holdThread = null;
                playWordAt(0);
            }
        });
        for (final Button choice: choices){
            choice.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Answering hides the repeat button, so no more replays are offered.
                    repeat.setVisibility(View.INVISIBLE);
                    listener.onAnswer(choice.getText().toString());
                }
            });
        }
        // Playback starts inside the constructor, before setListener is called; the listener is
        // needed only on a choice tap.
        playWordAt(0);
    }

    public void setListener(AudioChoiceListener listener){
        this.listener = listener;
    }

    public interface AudioChoiceListener {
        void onAnswer(String answer);
    }

}
