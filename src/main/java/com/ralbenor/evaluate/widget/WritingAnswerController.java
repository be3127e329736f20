/*
 * Binds a writing-exercise view to one word. It shows the word's image or video prompt and sends
 * the typed answer to a listener. The constructor wires up the views at once. setAnswerListener
 * must then supply the listener before the evaluate button is pressed with text entered, because
 * the click handler calls it without a null check.
 */
package com.ralbenor.evaluate.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.word.WordItem;

public class WritingAnswerController {

    private Context context;

    private WordItem wordEntry;

    private View rootView;

    /**
     * Stays null until setAnswerListener is called. An evaluate click with non-empty text would
     * then throw.
     */
    private WritingAnswerController.AnswerListener listener = null;

    public WritingAnswerController(Context context, WordItem wordEntry, View rootView) {

        this.context = context;
        this.wordEntry = wordEntry;
        this.rootView = rootView;

        // Runs during construction, so rootView must already contain every view id used in
        // bindViews.
        bindViews();

    }

    private void bindViews() {

        // Populates the tile front with the main question to be answered by the student.

        ImageView imageView = rootView.findViewById(R.id.learn_display_head_image);
        VideoView videoView = rootView.findViewById(R.id.learn_display_head_video);

        // VisualManager decides how the word's media is shown across the image and video views.
        new VisualManager(context, imageView, videoView).display(wordEntry);

        final EditText answerText = rootView.findViewById(R.id.write_answer_text);

        Button evaluate = rootView.findViewById(R.id.evaluate);
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String actualAnswer = answerText.getText().toString();

                // isEmpty checks length only, so an answer of just spaces counts as non-empty and
                // is submitted as typed.
                if (!actualAnswer.isEmpty()) {
                    listener.onSubmit(actualAnswer);
                } else {
                    Toast.makeText(context, R.string.evaluate_lesson_writinganswer_answer_empty, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Replaces any earlier listener. Only the most recent one receives onSubmit.
     */
    public void setAnswerListener(WritingAnswerController.AnswerListener listener) {
        this.listener = listener;
    }

    public interface AnswerListener {
        public void onSubmit(String answer);
    }

}
