/*
 * Shows the words of one lesson as a grid of cards above a head media area, where the user can
 * step through them and then move on to evaluation or back to the lessons list. onCreate wires the
 * views and starts a WordLoader keyed by the LESSON_ID extra. onLoadFinished fills the
 * WordAdapter, sets the column count from the longest word, selects the first word and shows it in
 * the VisualManager. Card taps, nextWord and prevWord each change the adapter's single selection,
 * record it in currentIndex and display it, and onResume displays it again. Leaving in either
 * direction forwards the level extras from the launching intent.
 */
package com.ralbenor.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralbenor.R;
import com.ralbenor.ads.ChanceRoller;
import com.ralbenor.ads.InterstitialAdHelper;
import com.ralbenor.common.LoadingDialog;
import com.ralbenor.common.VisualManager;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.evaluate.EvaluateLessonWordsActivity;
import com.ralbenor.lesson.LessonsActivity;

import java.util.ArrayList;
import java.util.List;

public class LearnWordsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<LessonSummaryRecord>> {

    /**
     * Read from the LESSON_ID extra in onCreate, and -1 when that extra is absent; passed to the
     * loader and forwarded to whichever activity opens next.
     */
    private Long lessonId;

    private GridLayoutManager layoutManager;
    private WordAdapter adapter;
    private RecyclerView wordsRecyclerView;

    private ChanceRoller adRoller;
    private InterstitialAdHelper exitAd;

    private LoadingDialog loadingDialog;

    /**
     * Position of the word last chosen by a tap or a next/previous step; it stays -1 until then,
     * so onResume redisplays nothing before the first choice.
     */
    private int currentIndex;

    private VisualManager headMedia;

    /**
     * Copies only the record fields the grid needs; the new item starts unselected.
     */
    private WordItem toWordItem(LessonSummaryRecord record) {
        return new WordItem(
                record.getId(),
                record.getName(),
                record.getShortId(),
                record.getExtension()
        );
    }

    /**
     * Picks the grid span count from the longest word name: up to 5 characters gives 3 columns, 6
     * to 12 gives 2, and anything longer gives 1. For example, a longest word of "elephant" (8)
     * yields 2, and "hippopotamuses" (14) yields 1. An empty list leaves maxLen at 0 and so gives
     * 3.
     */
    private int computeColumnCount(List<LessonSummaryRecord> records) {
        int maxLen = 0;
        // find max length of words
        for (LessonSummaryRecord record : records) {
            int len = record.getName().length();
            if (len > maxLen) {
                maxLen = len;
            }
        }
        if (maxLen <= 5) {
            return 3;
        }
        else if (maxLen <= 12) {
            return 2;
        }
        return 1;
    }

    /**
     * Returns to LessonsActivity with the same extras this activity received. Each falls back to
     * -1 when absent, or to null for LEVEL_NAME, so the lessons screen gets the level values it
     * was launched with.
     */
    private void navigateToLessons() {
        Intent activityPayloadIntent = getIntent();
        Intent intent = new Intent(this, LessonsActivity.class);

        // pass payload back to lessons
        intent.putExtra("LESSON_ID", lessonId);
        intent.putExtra("LEVEL_ID", activityPayloadIntent.getLongExtra("LEVEL_ID", -1L));
        intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", activityPayloadIntent.getIntExtra("PREVIOUS_LIVES_LOST_COUNT", -1));
        intent.putExtra("LEVEL_STYLE_ID", activityPayloadIntent.getIntExtra("LEVEL_STYLE_ID", -1));
        intent.putExtra("LEVEL_BG_RESOURCE_ID", activityPayloadIntent.getIntExtra("LEVEL_BG_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", activityPayloadIntent.getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_NAME", activityPayloadIntent.getStringExtra("LEVEL_NAME"));

        // Stops the head video before the activity is left.
        headMedia.getVideoView().stopPlayback();
        startActivity(intent);
        finishAfterTransition();
    }

    /**
     * Converts the records to items and resizes the grid for them, then swaps the adapter contents
     * in place and rebinds every card.
     */
    private void showWords(List<LessonSummaryRecord> words) {
        List<WordItem> wordItems = new ArrayList<>();
        for (LessonSummaryRecord word : words) {
            wordItems.add(toWordItem(word));
        }
        int columnCount = computeColumnCount(words);
        layoutManager.setSpanCount(columnCount);
        adapter.replaceItems(wordItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<LessonSummaryRecord>> loader, List<LessonSummaryRecord> words) {
        showWords(words);
        // Selection and display start on the first word, so the loaded list is expected to hold at
        // least one; the loading dialog is dismissed last.
        adapter.selectItem(0);
        adapter.showItem(0);
        loadingDialog.dismiss();
    }

    /**
     * Nothing to release: the adapter holds its own WordItem copies built in showWords, not the
     * loader's records.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<LessonSummaryRecord>> loader) {

    }

    /**
     * Opens EvaluateLessonWordsActivity with the same payload navigateToLessons forwards, reading
     * each value from the launching intent, then finishes this screen. It is public with a single
     * View parameter, the form a layout onClick attribute requires.
     */
    public void goEvaluate(View view) {
        Intent intent = new Intent(this, EvaluateLessonWordsActivity.class);

        // pass payload to lesson words
        intent.putExtra("LESSON_ID", lessonId);
        intent.putExtra("LEVEL_ID", getIntent().getLongExtra("LEVEL_ID", -1L));
        intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", getIntent().getIntExtra("PREVIOUS_LIVES_LOST_COUNT", -1));
        intent.putExtra("LEVEL_STYLE_ID", getIntent().getIntExtra("LEVEL_STYLE_ID", -1));
        intent.putExtra("LEVEL_BG_RESOURCE_ID", getIntent().getIntExtra("LEVEL_BG_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", getIntent().getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1));
        intent.putExtra("LEVEL_NAME", getIntent().getStringExtra("LEVEL_NAME"));
        startActivity(intent);
        finishAfterTransition();
    }

    @NonNull
    @Override
    public Loader<List<LessonSummaryRecord>> onCreateLoader(int id, Bundle args) {
        // Uses the application context so the loader does not hold a reference to this activity.
        return new WordLoader(getApplicationContext(), lessonId);
    }

    /**
     * Advances the selection, wrapping from the last word to the first, and scrolls the grid
     * toward it. It then records the position in currentIndex, rebinds every card to move the
     * highlight and shows the word in the head area.
     */
    public void nextWord(View view) {
        int current = adapter.selectNext();
        layoutManager.smoothScrollToPosition(wordsRecyclerView, null, current);
        currentIndex = current;
        adapter.notifyDataSetChanged();
        adapter.showItem(current);
    }

    @Override
    public void onBackPressed() {
        // When roll() returns true, the exit ad is shown and navigation waits for its close
        // callback; otherwise navigation happens at once.
        if (adRoller.roll()) {
            exitAd.setListener(new InterstitialAdHelper.InterstitialListener() {
                @Override
                public void onAdClosed() {
                    navigateToLessons();
                }
            });
            exitAd.show();
        }
        else {
            navigateToLessons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_learn_lesson_words);

        Context context = getApplicationContext();
        currentIndex = -1;
        lessonId = getIntent().getLongExtra("LESSON_ID", -1);
        exitAd = new InterstitialAdHelper(this);
        adRoller = new ChanceRoller();

        // Starts with one column; showWords sets the real span count once the words arrive.
        layoutManager = new GridLayoutManager(this, 1);
        // Every word takes exactly one span, so a row holds as many words as there are columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        wordsRecyclerView = findViewById(R.id.learnLessonWordsRecyclerView);
        wordsRecyclerView.setLayoutManager(layoutManager);

        loadingDialog = new LoadingDialog(this);

        ImageView headImageView = findViewById(R.id.learnLessonWordsHeadImageView);
        VideoView headVideoView = findViewById(R.id.learnLessonWordsHeadVideoView);
        headMedia = new VisualManager(this, headImageView, headVideoView);

        // The adapter receives an empty list that it keeps and refills through replaceItems.
        adapter = new WordAdapter(context, headMedia, new ArrayList<>());

        // configure go-back toolbar
        Toolbar toolbar = findViewById(R.id.learnLessonWordsToolbar);
        // The toolbar arrow follows the same ad-then-navigate branch as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adRoller.roll()) {
                    exitAd.setListener(new InterstitialAdHelper.InterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            navigateToLessons();
                        }
                    });
                    exitAd.show();
                }
                else {
                    navigateToLessons();
                }

            }
        });

        View coordinatorLayout = findViewById(R.id.learnLessonWordsCoordinatorLayout);
        // Builds a snackbar whose own text is hidden and whose background is transparent, then
        // places the evaluate-button layout as its first child with no padding, so the snackbar
        // acts as a floating button bar.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Invisible Text", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout)snackbar.getView();
        TextView textView = layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        layout.setBackgroundColor(getResources().getColor(R.color.colorTransparent, null));
        View snackView = getLayoutInflater().inflate(R.layout.snackbar_evaluate_button_layout, null);
        layout.setPadding(0, 0, 0, 0);
        layout.addView(snackView, 0);

        // A tap selects only the tapped word, redraws the cards, records the position and shows
        // the word in the head area.
        adapter.setOnItemClickListener(new WordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                adapter.selectItem(position);
                adapter.notifyDataSetChanged();
                currentIndex = position;
                adapter.showItem(position);
            }
        });
        wordsRecyclerView.setAdapter(adapter);
        // Whenever the scroll state changes while the grid can no longer scroll down, meaning its
        // end is in view, the evaluate snackbar is shown unless it is already visible. With
        // LENGTH_LONG it hides again later and returns on a later scroll event.
        wordsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!snackbar.isShown()) {
                        snackbar.show();
                    }
                }
            }
        });

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Both calls use loader id 44. An existing loader is restarted so the words are queried
        // again instead of reusing its earlier result.
        if ((loaderManager.getLoader(44) == null)) {
            loaderManager.initLoader(44, null, this);
        }
        else {
            loaderManager.restartLoader(44, null, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the word recorded in currentIndex again each time the activity resumes.
        if (currentIndex > -1) {
            adapter.showItem(currentIndex);
        }

        Log.i("LearnLessonWordsActv", "Activity onResume");
    }

    /**
     * Mirrors nextWord but moves back, wrapping from the first word to the last.
     */
    public void prevWord(View view) {
        int current = adapter.selectPrevious();
        layoutManager.smoothScrollToPosition(wordsRecyclerView, null, current);
        currentIndex = current;
        adapter.notifyDataSetChanged();
        adapter.showItem(current);
    }
}
