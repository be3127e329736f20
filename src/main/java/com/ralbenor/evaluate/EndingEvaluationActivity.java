/*
 * Ends a lesson quiz: it decides pass or fail from the lives lost, reports a pass that counts to
 * the server and then shows the matching result. onCreate reads the level and lesson state from
 * the launching intent; when the result should be reported it starts loader 48 with a
 * LessonCompletionLoader and waits. onLoadFinished then starts a level or lesson unlock task from
 * the answer, or hands the attempt to an unsynced-update task when the report failed, before
 * filling the views. When nothing is reported the views are filled straight away, and the two
 * button handlers pass the same state on through createResultIntent.
 */
package com.ralbenor.evaluate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.R;
import com.ralbenor.api.lesson.LessonCompletionResult;
import com.ralbenor.exception.DeviceException;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.lesson.LessonsActivity;
import com.ralbenor.sync.unsynced.UpdateUnsyncedLessonTask;
import com.ralbenor.sync.unsynced.UpdateUnsyncedLevelTask;
import com.ralbenor.sync.unlock.LessonUnlockTask;
import com.ralbenor.sync.unlock.LevelUnlockTask;

import pl.droidsonroids.gif.GifImageView;

public class EndingEvaluationActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<LessonCompletionResult> {

    /**
     * Set from the intent in onCreate; it picks the screen endEvaluation opens and which unsynced
     * task a failed report uses.
     */
    private Boolean phraseLevel;
    private Boolean lessonPassed;
    private String levelName;
    /**
     * The level bg, flipcard and style ids are only carried: read in onCreate, written back by
     * createResultIntent, and -1 when the extra was missing.
     */
    private int levelBgResourceId;
    private int levelFlipcardResourceId;
    private long levelId;
    private long lessonId;
    /**
     * -1 when the intent had no previous count, which onCreate reads as no earlier score, so any
     * pass is then reported.
     */
    private int previousLivesLostCount;
    /**
     * Lives lost in this attempt; lessonPassed is derived from it, and it is sent both in the
     * report and to the unsynced lesson task.
     */
    private int lostLivesCount;
    private int levelStyleId;
    /**
     * Only onLoadFinished sets it; it stays false when no report is made, and createResultIntent
     * passes it on as LEVEL_UNBLOCKED.
     */
    private boolean levelUnlocked;

    /**
     * Writes the screen state back under the same keys onCreate reads, so the next screen,
     * including a retried quiz, gets the level context unchanged.
     */
    private Intent createResultIntent(Class activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("LESSON_ID", lessonId);
        intent.putExtra("PREVIOUS_LIVES_LOST_COUNT", previousLivesLostCount);
        intent.putExtra("LOST_LIVES_COUNT", lostLivesCount);
        intent.putExtra("LEVEL_BG_RESOURCE_ID", levelBgResourceId);
        intent.putExtra("LEVEL_FLIPCARD_RESOURCE_ID", levelFlipcardResourceId);
        intent.putExtra("LEVEL_STYLE_ID", levelStyleId);
        intent.putExtra("LEVEL_IS_PHRASE_LEVEL", phraseLevel);
        intent.putExtra("LEVEL_UNBLOCKED", levelUnlocked);
        intent.putExtra("LEVEL_NAME", levelName);
        return intent;
    }

    /**
     * Fills the screen for a pass or a fail. Sound plays only when the sounds_switch preference is
     * on, which is the default. The player releases itself when playback completes, or at once
     * when it does not play.
     */
    private void populateResultViews() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean soundsEnabled = sharedPreferences.getBoolean("sounds_switch", true);

        final GifImageView gifImageView = findViewById(R.id.ending_evaluation_gif);
        final TextView gotItEvaluationTextView = findViewById(R.id.ending_evaluation_end_text);
        final TextView evaluationResultTextView = findViewById(R.id.ending_evaluation_title_text);
        final TextView evaluationResultOutputTextView = findViewById(R.id.ending_evaluation_message_text);
        final Button finalizeEvaluationButton = findViewById(R.id.ending_evaluation_materialbutton);

        // Display views by result
        if (lessonPassed) {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.win);
            gifImageView.setImageResource(R.drawable.evaluate_hurra);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.setImageResource(R.drawable.evaluate_hurra);
                }
            });
            evaluationResultTextView.setText(getResources().getString(R.string.end_evaluation_hurray));
            evaluationResultOutputTextView.setText(getResources().getString(R.string.end_evaluation_hurray_desc));
            finalizeEvaluationButton.setText(getResources().getString(R.string.end_evaluation_finalize));

            if (soundsEnabled) {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else {
                mp.release();
            }
        } else {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.lose);
            gifImageView.setImageResource(R.drawable.evaluate_fail);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.setImageResource(R.drawable.evaluate_fail);
                }
            });
            evaluationResultTextView.setText(getResources().getString(R.string.end_evaluation_whoops));
            evaluationResultOutputTextView.setText(getResources().getString(R.string.end_evaluation_whoops_desc));
            // Only a fail reveals this text view and makes it clickable; a pass leaves it as the
            // layout defines it.
            gotItEvaluationTextView.setClickable(true);
            gotItEvaluationTextView.setVisibility(View.VISIBLE);
            finalizeEvaluationButton.setText(getResources().getString(R.string.end_evaluation_retry));

            if (soundsEnabled) {
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else {
                mp.release();
            }
        }
    }

    /**
     * Unpacks the bundle onCreate built. A lesson id of 0 or less, such as the -1 for a missing
     * LESSON_ID, becomes null so no lesson is sent; the level id is passed as it is, even -1. The
     * id argument is not checked, as only loader 48 is created here.
     */
    @Override
    public Loader<LessonCompletionResult> onCreateLoader(int id, final Bundle args) {
        Long extractedLevelId = args.getLong("LEVEL_ID_ARG");
        long extractedLessonId = args.getLong("LESSON_ID_ARG");
        Long lessonId;
        if(extractedLessonId > 0) {
            lessonId = extractedLessonId;
        } else {
            lessonId = null;
        }

        int extractedLivesLostCount = args.getInt("LOST_LIVES_COUNT_ARG");

        boolean extractedPhraseLevel = args.getBoolean("PHRASE_LEVEL_ARG");

        return new LessonCompletionLoader(this, extractedLevelId, lessonId, extractedLivesLostCount, extractedPhraseLevel);
    }

    /**
     * Runs when the loader delivers: null means the report failed, since the loader's onError
     * delivers null. A result with refresh true names an unlock: unblocked true unlocks the level
     * from getLevelId, false the lesson from getLessonId, and null nothing. Every path ends in
     * populateResultViews.
     */
    @Override
    public void onLoadFinished(Loader<LessonCompletionResult> loader, LessonCompletionResult result) {
        boolean notified = result != null;

        // Cleared on each delivery, so it ends true only when this answer asks for a level unlock.
        levelUnlocked = false;

        if(notified) {
            Boolean refresh = result.getRefresh();

            if(refresh != null && refresh) {
                Long unlockedLevelId = result.getLevelId();
                Long unlockedLessonId = result.getLessonId();
                Boolean unblocked = result.getUnblocked();
                if(unblocked != null) {
                    if (unblocked) {
                        levelUnlocked = true;
                        // A requested level unlock without an id is reported as a DeviceException
                        // rather than run; levelUnlocked stays true in that case.
                        if(unlockedLevelId == null) {
                            String message = "It has been notified that the lesson has been completed, and a level must be unlocked, but the data came back null.";
                            Log.e("EndingEvaluationActvity", message);
                            Bugsnag.notify(new DeviceException(message));
                        } else {
                            Log.i("EndingEvaluationActvity", "It has been notified that the lesson has been completed, and the level '" + unlockedLevelId + "' must be unlocked.");
                            new LevelUnlockTask(this, unlockedLevelId).execute();
                        }
                    } else {
                        // Same for a lesson unlock that came back without a lesson id.
                        if(unlockedLessonId == null) {
                            String message = "It has been notified that the lesson has been completed, and a lesson must be unlocked, but the data came back null.";
                            Log.e("EndingEvaluationActvity", message);
                            Bugsnag.notify(new DeviceException(message));
                        } else {
                            Log.i("EndingEvaluationActvity", "It has been notified that the lesson has been completed, and the lesson '" + unlockedLessonId + "' must be unlocked.");
                            new LessonUnlockTask(this, unlockedLessonId).execute();
                        }
                    }
                }
            } else {
                Log.i("EndingEvaluationActvity", "It has been notified that the lesson has been completed, but no level or lesson has been unlocked.");
            }
        } else {
            Log.i("EndingEvaluationActvity", "Notification failed. Saving data for later retryal.");
            // With no answer, the attempt goes to an unsynced-update task, keyed by level id for a
            // phrase level, or otherwise by lesson id with this attempt's lives lost.
            if(phraseLevel) {
                new UpdateUnsyncedLevelTask(this, levelId).execute();
            } else {
                new UpdateUnsyncedLessonTask(this, lessonId, lostLivesCount).execute();
            }
        }

        populateResultViews();
    }

    @Override
    public void onLoaderReset(Loader<LessonCompletionResult> loader) {
    }

    /**
     * Reads the quiz state from the intent, using -1 or false for a missing extra, then either
     * starts the report and leaves the views to onLoadFinished, or fills them at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ending_evaluation);

        Intent intent = getIntent();
        levelId = intent.getLongExtra("LEVEL_ID", -1);
        lessonId = intent.getLongExtra("LESSON_ID", -1);
        previousLivesLostCount = intent.getIntExtra("PREVIOUS_LIVES_LOST_COUNT", -1);
        lostLivesCount = intent.getIntExtra("LOST_LIVES_COUNT", -1);
        levelBgResourceId = intent.getIntExtra("LEVEL_BG_RESOURCE_ID", -1);
        levelFlipcardResourceId = intent.getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1);
        levelStyleId = intent.getIntExtra("LEVEL_STYLE_ID", -1);
        phraseLevel = intent.getBooleanExtra("LEVEL_IS_PHRASE_LEVEL", false);
        levelName = intent.getStringExtra("LEVEL_NAME");
        // 0, 1 or 2 lives lost pass and 3 or more fail; a missing count reads as -1 and so passes.
        lessonPassed = lostLivesCount < 3;

        Bundle inputArgs = new Bundle();
        inputArgs.putLong("LEVEL_ID_ARG", levelId);
        inputArgs.putLong("LESSON_ID_ARG", lessonId);
        inputArgs.putInt("LOST_LIVES_COUNT_ARG", lostLivesCount);
        inputArgs.putBoolean("PHRASE_LEVEL_ARG", phraseLevel);

        Log.i("EndingEvaluationActvity", "phraseLevel: " + phraseLevel + ", lessonPassed: '" + lessonPassed + "', lostLivesCount:'" + lostLivesCount + "', previousLivesLostCount:'" + previousLivesLostCount + "'");

        // The completion is only notified for a passed lesson that is a phrase level or improves the score
        if (lessonPassed && (phraseLevel || previousLivesLostCount == -1 || lostLivesCount < previousLivesLostCount)) {
            LoaderManager loaderManager = LoaderManager.getInstance(this);
            // A loader under id 48 that already exists (the screen was recreated) is not created
            // again: initLoader hands it this screen, which then gets its result.
            loaderManager.initLoader(48, inputArgs, this);
            // Returning here skips populateResultViews, which onLoadFinished calls once the answer
            // arrives.
            return;
        }
        Log.i("EndingEvaluationActvity", "NOT A PHRASE LEVEL, LESSON NOT PASSED, OR THE SCORE ISNT BETTER");

        // No report is sent on this path, so levelUnlocked stays false.
        populateResultViews();
    }

    /**
     * Opens the lessons list after a word lesson or home after a phrase level, passing the state
     * on, and closes this screen. repeatEvaluation calls it with null, so the view argument is not
     * used.
     */
    public void endEvaluation(View view) {
        Intent upIntent;
        if(!phraseLevel) {
            upIntent = createResultIntent(LessonsActivity.class);
        } else {
            upIntent = createResultIntent(HomeActivity.class);
        }
        startActivity(upIntent);
        finish();
    }

    /**
     * After a pass this ends the evaluation like endEvaluation; after a fail it restarts the quiz
     * in EvaluateLessonWordsActivity with the same state and finishes this screen once its exit
     * transition runs.
     */
    public void repeatEvaluation(View view) {
        if (lessonPassed) {
            endEvaluation(null);
        } else {
            Intent repeatEvaluationIntent = createResultIntent(EvaluateLessonWordsActivity.class);
            startActivity(repeatEvaluationIntent);
            finishAfterTransition();
        }
    }
}
