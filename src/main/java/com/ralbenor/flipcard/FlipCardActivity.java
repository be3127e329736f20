/*
 * Loads a lesson's words through WordLoader, turns each LessonSummaryRecord into a WordItem and
 * drives a single card from that list. currentIndex and showingWord are the shared state: showCard
 * resets the card to its media side, the tap listener flips it, and the arrow handlers compute a
 * wrapped index. The lesson id is read from the launching intent in onCreate before initLoader
 * runs, because onCreateLoader needs it. Every exit stops the video and forwards the level extras
 * received at launch.
 */
package com.ralbenor.flipcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.ralbenor.R;
import com.ralbenor.common.VisualManager;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.lesson.LessonsActivity;
import com.ralbenor.word.WordItem;
import com.ralbenor.word.WordLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one lesson's words as cards on the level's flip-card background, one card at a time. A card
 * first shows the word's media, a tap turns it to the word and back, and the arrows step through the
 * cards, wrapping around. Leaving goes back to the lesson list with the level extras.
 */
public class FlipCardActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<LessonSummaryRecord>> {

    /**
     * -1 when the intent carries no LESSON_ID; passed unchanged to WordLoader and back to
     * LessonsActivity.
     */
    private Long lessonId;
    /**
     * Cleared and rebuilt on every load result, so a repeated delivery never duplicates cards.
     */
    private List<WordItem> cards = new ArrayList<>();
    private int currentIndex;
    /**
     * True while the word text is visible over the card; the tap listener reads it to decide which
     * way to flip.
     */
    private boolean showingWord;
    private VisualManager cardMedia;
    private TextView wordTextView;

    private void navigateToLessons() {
        Intent activityPayloadIntent = getIntent();
        Intent intent = new Intent(this, LessonsActivity.class);

        intent.putExtra("LESSON_ID", lessonId);
        // Each level extra is copied back with -1 or null as its default, so LessonsActivity
        // receives the same values this screen was launched with.
        intent.putExtra("LEVEL_ID", activityPayloadIntent.getLongExtra("LEVEL_ID", -1L));
        intent.putExtra("LEVEL_STYLE_ID", activityPayloadIntent.getIntExtra("LEVEL_STYLE_ID", -1));
        intent.putExtra("LEVEL_BG_RESOURCE_ID", activityPayloadIntent.getIntExtra("LEVEL_BG_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", activityPayloadIntent.getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_NAME", activityPayloadIntent.getStringExtra("LEVEL_NAME"));

        // Stops the video before leaving, so it does not keep playing after navigation.
        cardMedia.getVideoView().stopPlayback();
        startActivity(intent);
        // Finishing here means back from the lesson list does not return to this screen.
        finishAfterTransition();
    }

    /**
     * Every change of card goes through here: it records the index, puts the word text in place
     * but hidden, and has VisualManager show that word's media, so a card always starts media side
     * up.
     */
    private void showCard(int index) {
        currentIndex = index;
        showingWord = false;
        wordTextView.setText(cards.get(index).getWord());
        wordTextView.setVisibility(View.INVISIBLE);
        cardMedia.display(cards.get(index));
    }

    @NonNull
    @Override
    public Loader<List<LessonSummaryRecord>> onCreateLoader(int id, Bundle args) {
        return new WordLoader(getApplicationContext(), lessonId);
    }

    /**
     * Showing card 0 requires the lesson to hold at least one word.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<List<LessonSummaryRecord>> loader, List<LessonSummaryRecord> words) {
        cards.clear();
        // Keeps only id, name, short id and extension from each record, in the loader's order.
        for (LessonSummaryRecord record : words) {
            cards.add(new WordItem(record.getId(), record.getName(), record.getShortId(), record.getExtension()));
        }
        showCard(0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<LessonSummaryRecord>> loader) {

    }

    public void nextCard(View view) {
        // Wraps past the end: with 3 cards, index 2 goes to 0; otherwise the index grows by one.
        showCard(currentIndex == cards.size() - 1 ? 0 : currentIndex + 1);
    }

    public void prevCard(View view) {
        // Wraps before the start: with 3 cards, index 0 becomes 3 - 1 = 2, and index 2 becomes 1.
        showCard((currentIndex == 0 ? cards.size() : currentIndex) - 1);
    }

    @Override
    public void onBackPressed() {
        // Navigates explicitly instead of calling super, so the lesson list is started with the
        // level extras.
        navigateToLessons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_flip_card);

        // Read before initLoader below, since onCreateLoader passes this id to WordLoader.
        lessonId = getIntent().getLongExtra("LESSON_ID", -1);
        int flipCardResourceId = getIntent().getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1);

        ImageView cardImageView = findViewById(R.id.flipCardImageView);
        VideoView cardVideoView = findViewById(R.id.flipCardVideoView);
        cardMedia = new VisualManager(this, cardImageView, cardVideoView);

        wordTextView = findViewById(R.id.flipCardWordTextView);
        // The same level resource backs the word text and the card frame, so the revealed word
        // sits on the card's background.
        wordTextView.setBackgroundResource(flipCardResourceId);

        View card = findViewById(R.id.flipCardFrameLayout);
        card.setBackgroundResource(flipCardResourceId);
        // A tap turns the card: from the media to the word, or back to the media.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning back reuses showCard, which hides the word and shows the media again;
                // turning to the word stops the video first.
                if (showingWord) {
                    showCard(currentIndex);
                } else {
                    showingWord = true;
                    cardMedia.getVideoView().stopPlayback();
                    wordTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.flipCardToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToLessons();
            }
        });

        // initLoader reuses a loader already alive under this id, delivering its result to
        // onLoadFinished again rather than loading anew.
        LoaderManager.getInstance(this).initLoader(45, null, this);
    }
}
