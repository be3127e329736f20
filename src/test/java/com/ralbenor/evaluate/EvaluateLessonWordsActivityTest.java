/*
 * Runs whole quiz sessions against the synced catalogue and the learning server, then checks the
 * lives count, the ending screen, the stored score, lesson unlocking and the server's wrong-word
 * tallies. know records each word's text by its media file, and shown maps the picture on screen
 * back to that text by comparing bitmaps. answer uses shown to give a right or wrong reply for
 * whatever question type is displayed. play repeats answer, declines the life offer, lets the
 * answer box animate and moves on until the quiz starts another activity; ending then opens that
 * intent.
 */
package com.ralbenor.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.lesson.LessonProgress;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.f.word.WordsResult;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.lesson.LessonItem;
import com.ralbenor.lesson.LessonsActivity;
import com.ralbenor.evaluate.widget.ThreeChoiceView;
import com.ralbenor.sync.LoadCatalogueTask;
import com.ralbenor.word.WordItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The quiz of a lesson (from the lesson list) or of a phrase level (from the levels grid), answered
 * through its views as a user does: the question on screen is read from its views (the picture
 * shown, the text asked, the order the signs play in) to tap a right or a wrong answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluateLessonWordsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's shared database instance, the one SyncedCatalogue fills.
     */
    private final AppDatabase db = DatabaseHolder.getInstance(context);
    /** Text of each word (or phrase) in play, by its media file. */
    private final Map<File, String> texts = new HashMap<>();
    /** The hosts of the last quiz and of the last ending screen opened. */
    private ActivityController<EvaluateLessonWordsActivity> quizHost;
    /**
     * Kept so a test can pause, restart and recreate the ending screen after ending returns.
     */
    private ActivityController<EndingEvaluationActivity> endingHost;

    /**
     * Keys each record's file, placed as SyncedCatalogue expects (files dir, short id plus
     * extension), to its name; entries build up across calls, and a mutable copy of the list is
     * returned.
     */
    private List<LessonSummaryRecord> know(List<? extends LessonSummaryRecord> records) {
        for (LessonSummaryRecord record : records) {
            texts.put(new File(context.getFilesDir(), record.getShortId() + record.getExtension()), record.getName());
        }
        return new ArrayList<>(records);
    }

    /** The text whose picture the image view shows. */
    private String shown(ImageView image) {
        // Bitmap.sameAs compares pixels against each known file, decoded afresh, so two words with
        // identical pictures would both match and fail the single-match assertion.
        List<String> matches = new ArrayList<>();
        for (Map.Entry<File, String> text : texts.entrySet()) {
            if (((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(text.getKey().getPath()))) {
                matches.add(text.getValue());
            }
        }
        assertEquals(1, matches.size());
        return matches.get(0);
    }

    /** The first view under the group that shows the text (or, with want false, another text). */
    private static View labelled(ViewGroup group, String text, boolean want) {
        // Looks only at direct children; with want false it returns the first TextView whose text
        // differs, which is how a wrong choice is picked, and with no match it throws an
        // AssertionError.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString()) == want) {
                return child;
            }
        }
        throw new AssertionError("No choice for " + text);
    }

    /** Answers the question on screen; counts in mistakes the words the app records as wrong. */
    private void answer(View question, boolean right, Map<String, Integer> mistakes) throws Exception {
        // The question type is identified by the view id its layout holds; each branch lists in
        // wrong the words the app should count against the user, and these go into mistakes only
        // when answering wrong.
        ImageView image = question.findViewById(R.id.learn_display_head_image);
        ViewGroup choices = question.findViewById(R.id.change_for_answer);
        List<String> wrong = new ArrayList<>();
        if (question.findViewById(R.id.write_answer_text) != null) {
            String word = shown(image);
            ((EditText) question.findViewById(R.id.write_answer_text)).setText(right ? word : "xyz");
            question.findViewById(R.id.evaluate).performClick();
            // A wrong write-in counts against the word whose picture was shown.
            wrong.add(word);
        } else if (question.findViewById(R.id.change_text) != null) {
            // Five cards: step through them until the one on screen is (or is not) the text asked.
            String asked = ((TextView) question.findViewById(R.id.change_text)).getText().toString();
            // The loop stops when the match state equals right: on the card of the asked text for
            // a right answer, on any other card for a wrong one.
            while (asked.equals(shown(image)) != right) {
                question.findViewById(R.id.toTheRight).performClick();
            }
            question.findViewById(R.id.evaluate).performClick();
            // The text asked is what is counted, not the card that was left on screen.
            wrong.add(asked);
        } else if (question.findViewById(R.id.repeatOrder) != null) {
            // Three signs play one after another: their words are tapped in that order, or reversed,
            // which misplaces the first and the last.
            List<String> order = new ArrayList<>();
            // The three signs play in turn, so the picture is sampled once per frame until three
            // distinct words are seen, kept in order of first appearance; the same word seen twice
            // in a row counts once.
            awaitQuiz(() -> {
                if (!order.contains(shown(image))) {
                    order.add(shown(image));
                }
                return order.size() == 3;
            });
            // Only the first and the last are recorded, because reversing three keeps the middle
            // in place: a, b, c becomes c, b, a.
            wrong.addAll(Arrays.asList(order.get(0), order.get(2)));
            if (!right) {
                Collections.reverse(order);
            }
            for (String word : order) {
                labelled(choices, word, true).performClick();
            }
        } else if (question.findViewById(R.id.game_do_sentence_sentence) != null) {
            // The sentence is built chip by chip from the scrambled words (reversed when wrong).
            List<String> sentence = new ArrayList<>(Arrays.asList(shown(image).split(" ")));
            if (!right) {
                Collections.reverse(sentence);
            }
            // The chips sit inside the first child of the scramble container, not in the container
            // itself.
            ViewGroup scrambled = (ViewGroup) ((ViewGroup) question.findViewById(R.id.game_do_sentence_scramble_words)).getChildAt(0);
            for (String word : sentence) {
                labelled(scrambled, word, true).performClick();
            }
        } else {
            // Three or four buttons under the sign.
            String word = shown(image);
            // want set to right picks the matching button for a right answer and the first other
            // button for a wrong one.
            labelled(choices, word, right).performClick();
            wrong.add(word);
        }
        if (!right) {
            for (String word : wrong) {
                mistakes.merge(word, 1, Integer::sum);
            }
        }
    }

    /**
     * Runs the main looper's due tasks while moving its clock forward by millis.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * SyncedCatalogue.await for the quiz's questions, where frames don't draw on their own (see
     * quiz): each turn lets a frame's worth of time pass, so the clock keeps about real time.
     */
    private static void awaitQuiz(Callable<Boolean> condition) throws Exception {
        // The condition runs after the idle, so it sees the effects of the 15 ms just run.
        SyncedCatalogue.await(() -> {
            idleFor(15);
            return condition.call();
        });
    }

    /**
     * The quiz the intent opens. While a question waits for its answer, frames draw only as the
     * clock moves, as on a device. (Robolectric otherwise runs a view animation to its end as soon
     * as it starts, moving the clock with it: the buttons' pulse would use up a question's timer.)
     */
    private EvaluateLessonWordsActivity quiz(Intent intent) {
        // The pause applies to all of Robolectric and stays on after this method returns; play and
        // the timed-question test turn it off around animations.
        ShadowChoreographer.setPaused(true);
        // setup creates, starts and resumes the activity; the controller stays in quizHost for
        // later pause and resume.
        quizHost = Robolectric.buildActivity(EvaluateLessonWordsActivity.class, intent).setup();
        return quizHost.get();
    }

    /**
     * Answers the first `wrong` questions wrong and the rest right, declining the video that offers
     * a life back, until the quiz hands over to the next screen (whose intent it returns).
     */
    private Intent play(EvaluateLessonWordsActivity quiz, int wrong, Map<String, Integer> mistakes) throws Exception {
        // Questions are inflated into this area one at a time, and its first child is the current
        // one.
        ViewGroup area = quiz.findViewById(R.id.evaluateLessonWordsInsertContentAreaLinearLayout);
        awaitQuiz(() -> area.getChildCount() > 0);
        // asked counts questions, and the first wrong of them are answered wrong; with wrong 2,
        // for example, questions 0 and 1 are wrong and the rest right. The loop stops once the
        // quiz has started another activity.
        for (int asked = 0; shadowOf(quiz).peekNextStartedActivity() == null; asked++) {
            View question = area.getChildAt(0);
            answer(question, asked >= wrong, mistakes);
            // After a wrong answer a dialog may offer a video for a life; its title is checked and
            // the offer declined, so the lost life stays lost.
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            if (offer != null && offer.isShowing()) {
                assertEquals(context.getString(R.string.evaluate_lesson_rewardvideodialog_title), shadowOf(offer).getTitle());
                offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // The answer box slides up, then shows its button to the next question.
            ShadowChoreographer.setPaused(false);
            // Frames run for 400 ms so the slide can finish, then pause again before the click so
            // the next question's timer does not run ahead.
            idleFor(400);
            View next = question.findViewById(R.id.next_evaluate);
            assertEquals(View.VISIBLE, next.getVisibility());
            ShadowChoreographer.setPaused(true);
            next.performClick();
            // Waits for a new first child or for the quiz to move on; after the last question no
            // new child may come, and the started activity then ends the wait.
            awaitQuiz(() -> area.getChildAt(0) != question || shadowOf(quiz).peekNextStartedActivity() != null);
        }
        // Unpaused before returning, so the screens opened next draw as usual.
        ShadowChoreographer.setPaused(false);
        // getNextStartedActivity consumes the intent, unlike the peek calls inside the loop.
        return shadowOf(quiz).getNextStartedActivity();
    }

    /** The ending screen, once it shows its result under the result's picture, decoded. */
    private EndingEvaluationActivity ending(Intent intent, int title, int picture) throws Exception {
        assertEquals(EndingEvaluationActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept in endingHost for the callers' lifecycle steps.
        endingHost = Robolectric.buildActivity(EndingEvaluationActivity.class, intent).setup();
        EndingEvaluationActivity ending = endingHost.get();
        TextView shown = ending.findViewById(R.id.ending_evaluation_title_text);
        // The title is filled in after the server answers, so it is awaited rather than read at
        // once.
        SyncedCatalogue.await(() -> context.getString(title).equals(shown.getText().toString()));
        Drawable drawable = ((ImageView) ending.findViewById(R.id.ending_evaluation_gif)).getDrawable();
        // The picture is checked by the resource it was created from, and its non-zero intrinsic
        // size shows it was decoded.
        assertEquals(picture, shadowOf(drawable).getCreatedFromResId());
        assertTrue(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0);
        return ending;
    }

    private LessonsActivity lessons(Intent intent) {
        return Robolectric.buildActivity(LessonsActivity.class, intent).setup().get();
    }

    /**
     * The extras a lesson list for level 11 is opened with: id, name, banner, theme and card
     * background.
     */
    private Intent lessonList() {
        return new Intent(context, LessonsActivity.class)
                .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL)
                .putExtra("LEVEL_NAME", "Básico")
                .putExtra("LEVEL_BG_RESOURCE_ID", R.drawable.banner_lvl_01)
                .putExtra("LEVEL_STYLE_ID", R.style.Level1Theme)
                .putExtra("LEVEL_FLIPCARD_RESOURCE_ID", R.drawable.fondo_cartas_lvl01);
    }

    /**
     * Returns null while the RecyclerView has not yet laid out that position, and the callers'
     * awaits rely on that.
     */
    private static View row(LessonsActivity lessons, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) lessons.findViewById(R.id.levelLessonsRecyclerView))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Lesson 111's quiz, opened from the lesson list (expand the lesson, tap evaluate). */
    private EvaluateLessonWordsActivity quizFromTheLessonList() throws Exception {
        LessonsActivity lessons = lessons(lessonList());
        // Waits for the first row to exist and its LessonItem tag to be SYNCED before tapping.
        SyncedCatalogue.await(() -> row(lessons, 0) != null && ((LessonItem) row(lessons, 0).getTag()).getStatus() == Status.SYNCED);
        // The first click expands the row, which gives the second click its evaluate button.
        row(lessons, 0).performClick();
        row(lessons, 0).findViewById(R.id.lessonEvaluateLinearLayout).performClick();
        SyncedCatalogue.await(() -> shadowOf(lessons).peekNextStartedActivity() != null);
        return quiz(shadowOf(lessons).getNextStartedActivity());
    }

    /** The server's wrong-answer tallies of the words (read back as a report of no new errors). */
    private Map<String, Integer> serverMistakes(SyncedCatalogue catalogue, List<LessonSummaryRecord> words) throws Exception {
        // Every word is reported with 0 errors, so the server's totals stay the same and its reply
        // lists them.
        List<WordsResult.WordMistake> none = new ArrayList<>();
        for (LessonSummaryRecord word : words) {
            none.add(new WordsResult.WordMistake(word.getId(), 0));
        }
        // A one-element array lets the lambda hand back the reply.
        JSONObject[] reply = new JSONObject[1];
        ApiRequests.sendWrongWords(context, new WordsResult("ES", new LocalDataStore(context).getDeviceId(), catalogue.user.getToken(),
                catalogue.user.getEmail(), catalogue.registerId(), none), response -> reply[0] = response, error -> { });
        SyncedCatalogue.await(() -> reply[0] != null);
        Map<String, Integer> tallies = new HashMap<>();
        JSONArray totals = reply[0].getJSONArray("message");
        for (int i = 0; i < totals.length(); i++) {
            for (LessonSummaryRecord word : words) {
                // Only positive counts are kept, so the map can equal answer's mistakes map, which
                // holds no zeros.
                if (word.getId() == totals.getJSONObject(i).getLong("word_id") && totals.getJSONObject(i).getInt("errors") > 0) {
                    tallies.put(word.getName(), totals.getJSONObject(i).getInt("errors"));
                }
            }
        }
        return tallies;
    }

    @Test
    public void aLessonPassedWithMistakesKeepsItsScoreUnlocksTheNextLessonAndReportsTheWrongWords() throws Exception {
        SyncedCatalogue catalogue = SyncedCatalogue.sync(context);
        List<LessonSummaryRecord> words = know(SyncedCatalogue.onDatabase(() -> db.getWordDao().findWordsByLessonId(SyncedCatalogue.FIRST_LESSON)));
        Map<String, Integer> mistakes = new HashMap<>();

        // Two wrong answers and then right ones: two lives lost, still a pass.
        Intent result = play(quizFromTheLessonList(), 2, mistakes);
        assertEquals(2, result.getIntExtra("LOST_LIVES_COUNT", -1));
        ending(result, R.string.end_evaluation_hurray, R.drawable.evaluate_hurra);
        // Left for another app and back, then turned: the new screen shows the server's answer.
        endingHost.pause().stop().restart().resume();
        // recreate destroys the activity and builds a new one from its saved state; the title is
        // read from the new instance.
        endingHost.recreate();
        EndingEvaluationActivity ending = endingHost.get();
        TextView title = ending.findViewById(R.id.ending_evaluation_title_text);
        SyncedCatalogue.await(() -> context.getString(R.string.end_evaluation_hurray).equals(title.getText().toString()));
        assertEquals(context.getString(R.string.end_evaluation_finalize),
                ((TextView) ending.findViewById(R.id.ending_evaluation_materialbutton)).getText().toString());

        // Lesson 111 keeps its score; back in the list, the server's answer has unlocked lesson 112.
        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() -> db.getLessonDao().getLessonById(SyncedCatalogue.FIRST_LESSON).getLivesLostCount() == 2));
        // After a pass the ending button goes back to the lesson list.
        ending.findViewById(R.id.ending_evaluation_materialbutton).performClick();
        Intent back = shadowOf(ending).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), back.getComponent().getClassName());
        LessonsActivity lessons = lessons(back);
        SyncedCatalogue.await(() -> row(lessons, 1) != null && ((LessonItem) row(lessons, 1).getTag()).isUnlocked());
        assertEquals(View.GONE, row(lessons, 1).findViewById(R.id.lessonLockedImageView).getVisibility());

        // The tallies the server holds match the counts answer recorded for the wrong replies.
        assertEquals(mistakes, serverMistakes(catalogue, words));
        // The completion went to the server once.
        assertEquals(1, ShadowLog.getLogsForTag("NtfyLssnCmpltdATskLdr").size());
    }

    @Test
    public void aLessonFailedWithThreeLivesLostOffersARetry() throws Exception {
        SyncedCatalogue.sync(context);
        know(SyncedCatalogue.onDatabase(() -> db.getWordDao().findWordsByLessonId(SyncedCatalogue.FIRST_LESSON)));
        EvaluateLessonWordsActivity quiz = quizFromTheLessonList();

        // Three wrong answers use up all three hearts and end the quiz as a fail.
        Intent result = play(quiz, 3, new HashMap<>());
        assertEquals(3, result.getIntExtra("LOST_LIVES_COUNT", -1));
        int[] hearts = {R.id.evaluateLessonWordsHeartOneImageView, R.id.evaluateLessonWordsHeartTwoImageView, R.id.evaluateLessonWordsHeartThreeImageView};
        for (int heart : hearts) {
            // Each heart's background must be the off drawable, checked by the resource it was
            // created from.
            assertEquals(R.drawable.ic_heart_off, shadowOf(quiz.findViewById(heart).getBackground()).getCreatedFromResId());
        }
        EndingEvaluationActivity ending = ending(result, R.string.end_evaluation_whoops, R.drawable.evaluate_fail);

        // No score is kept for a failed lesson; the button retries, the text below it leaves.
        assertEquals(-1, (int) SyncedCatalogue.onDatabase(() -> db.getLessonDao().getLessonById(SyncedCatalogue.FIRST_LESSON).getLivesLostCount()));
        // The line under the button shows on a fail, and tapping it goes back to the lesson list.
        assertEquals(View.VISIBLE, ending.findViewById(R.id.ending_evaluation_end_text).getVisibility());
        ending.findViewById(R.id.ending_evaluation_materialbutton).performClick();
        Intent retry = shadowOf(ending).getNextStartedActivity();
        assertEquals(EvaluateLessonWordsActivity.class.getName(), retry.getComponent().getClassName());
        // The retry intent carries the same lesson id, so the quiz restarts lesson 111.
        assertEquals(SyncedCatalogue.FIRST_LESSON, retry.getLongExtra("LESSON_ID", -1));
        ending.findViewById(R.id.ending_evaluation_end_text).performClick();
        assertEquals(LessonsActivity.class.getName(), shadowOf(ending).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhraseLevelOpensFromTheLevelsGridAndIsPassed() throws Exception {
        // Only signed in: the catalogue is downloaded after the progress is sent, so it arrives
        // with level 13 already unlocked.
        SyncedCatalogue catalogue = SyncedCatalogue.signIn(context);
        // Levels 11 and 12 passed on the server, reported lesson by lesson as the ending screen
        // reports them: phrase level 13 unlocks. Then the catalogue comes down.
        long[][] passed = {{11, 111}, {11, 112}, {12, 121}, {12, 122}};
        for (long[] lesson : passed) {
            // Each report is awaited before the next one is sent.
            boolean[] done = new boolean[1];
            ApiRequests.sendLectionProgress(context, new LessonProgress("ES", new LocalDataStore(context).getDeviceId(), catalogue.user.getToken(),
                    catalogue.user.getEmail(), catalogue.registerId(), lesson[0], lesson[1], 0, false), response -> done[0] = true, error -> { });
            SyncedCatalogue.await(() -> done[0]);
        }
        new LoadCatalogueTask(context).execute();
        // Waits for the phrase level's row and its SYNCED status, both checked in one database
        // call.
        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() -> db.getLevelDao().getLevelById(SyncedCatalogue.PHRASE_LEVEL) != null
                && db.getLevelDao().getLevelById(SyncedCatalogue.PHRASE_LEVEL).getSyncStatus() == Status.SYNCED));
        // Phrases are recorded the same way as words, so shown can name the phrase on screen.
        know(SyncedCatalogue.onDatabase(() -> db.getPhraseDao().getPhrasesByLevel(SyncedCatalogue.PHRASE_LEVEL)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.homeLevelRecyclerView);
        // Position 2 of the grid is the third level, phrase level 13.
        SyncedCatalogue.await(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        SyncedCatalogue.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent phrases = shadowOf(home).getNextStartedActivity();
        // The grid opens the phrase level straight into a quiz, marked by this extra.
        assertTrue(phrases.getBooleanExtra("LEVEL_IS_PHRASE_LEVEL", false));

        // One wrong answer and then right ones: a pass with one life lost.
        Intent result = play(quiz(phrases), 1, new HashMap<>());
        EndingEvaluationActivity ending = ending(result, R.string.end_evaluation_hurray, R.drawable.evaluate_hurra);
        // The server took the completion: nothing waits in the offline queue.
        assertTrue(SyncedCatalogue.onDatabase(() -> db.getUnsyncedLevelDao().getAll().isEmpty()));
        // After a phrase level the ending button returns home rather than to a lesson list.
        ending.findViewById(R.id.ending_evaluation_materialbutton).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(ending).getNextStartedActivity().getComponent().getClassName());

        // A timed question on the phrase with a comma, left to run out, costs one heart. (Whether
        // a question is answered is one flag for all quizzes: each timer is let run out before the
        // next quiz, the last question's of the quiz played first.)
        ShadowChoreographer.setPaused(false);
        idleFor(62000);
        EvaluateLessonWordsActivity timed = null;
        // The first question differs from one opening to the next, so quizzes are opened afresh
        // until one starts with a visible timer on the phrase with a comma, up to 300 tries.
        for (int tries = 0; timed == null; tries++) {
            assertTrue("No timed question on the phrase with a comma", tries < 300);
            // quiz pauses frames again for each opening.
            EvaluateLessonWordsActivity quiz = quiz(phrases);
            ViewGroup area = quiz.findViewById(R.id.evaluateLessonWordsInsertContentAreaLinearLayout);
            awaitQuiz(() -> area.getChildCount() > 0);
            View question = area.getChildAt(0);
            TextView cards = question.findViewById(R.id.change_text);
            // Card questions state their text, and the other types are named from the picture.
            String asked = cards != null ? cards.getText().toString() : shown(question.findViewById(R.id.learn_display_head_image));
            idleFor(1100);
            if (question.findViewById(R.id.timer).getVisibility() == View.VISIBLE) {
                ShadowChoreographer.setPaused(false);
                idleFor(61000);
                if (asked.equals("hola, hermano")) {
                    timed = quiz;
                }
            }
            if (timed == null) {
                // Quizzes other than the one wanted are finished, leaving only the timed one
                // alive.
                quiz.finish();
            }
        }
        // The first heart being off shows that the expired timer took a life.
        assertEquals(R.drawable.ic_heart_off, shadowOf(timed.findViewById(R.id.evaluateLessonWordsHeartOneImageView).getBackground()).getCreatedFromResId());
    }

    @Test
    public void leavingTheQuizAsksFirstThenGoesBackToTheLessonList() throws Exception {
        SyncedCatalogue.sync(context);
        EvaluateLessonWordsActivity quiz = quizFromTheLessonList();

        // Back asks for confirmation instead of leaving at once.
        quiz.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.evaluate_lesson_alertdialog_title), shadowOf(exit).getTitle());
        // The positive button confirms leaving.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitQuiz(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        Intent back = shadowOf(quiz).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), back.getComponent().getClassName());
        // Leaving reports -1 lost lives; the default of 0 here tells a missing extra apart from
        // it.
        assertEquals(-1, back.getIntExtra("LOST_LIVES_COUNT", 0));
    }

    /** Lesson 111's quiz, opened afresh until its first question has the view asked for. */
    private EvaluateLessonWordsActivity quizOpeningWith(int viewId) throws Exception {
        // Records the lesson's words so shown can name the pictures.
        know(SyncedCatalogue.onDatabase(() -> db.getWordDao().findWordsByLessonId(SyncedCatalogue.FIRST_LESSON)));
        // Opens the quiz directly with level and lesson ids, skipping the lesson list.
        Intent intent = new Intent(context, EvaluateLessonWordsActivity.class)
                .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL).putExtra("LESSON_ID", SyncedCatalogue.FIRST_LESSON);
        // Up to 300 openings; a quiz whose first question is of another type is finished before
        // the next opening.
        for (int tries = 0; tries < 300; tries++) {
            EvaluateLessonWordsActivity quiz = quiz(intent);
            ViewGroup area = quiz.findViewById(R.id.evaluateLessonWordsInsertContentAreaLinearLayout);
            awaitQuiz(() -> area.getChildCount() > 0);
            if (area.getChildAt(0).findViewById(viewId) != null) {
                return quiz;
            }
            quiz.finish();
        }
        throw new AssertionError("The question type never came first");
    }

    /**
     * The question on screen: the first child of the quiz's content area.
     */
    private static View question(EvaluateLessonWordsActivity quiz) {
        return ((ViewGroup) quiz.findViewById(R.id.evaluateLessonWordsInsertContentAreaLinearLayout)).getChildAt(0);
    }

    @Test
    public void anEmptyWrittenAnswerIsOnlyAskedFor() throws Exception {
        SyncedCatalogue.sync(context);
        EvaluateLessonWordsActivity quiz = quizOpeningWith(R.id.write_answer_text);
        View question = question(quiz);

        // Evaluate is pressed with the answer field empty.
        question.findViewById(R.id.evaluate).performClick();

        assertEquals(context.getString(R.string.evaluate_lesson_writinganswer_answer_empty), ShadowToast.getTextOfLatestToast());
        // No answer box appears and the first heart stays on, so the empty answer counts as
        // neither right nor wrong.
        assertEquals(null, question.findViewById(R.id.answer_box_container));
        assertEquals(R.drawable.ic_heart_on, shadowOf(quiz.findViewById(R.id.evaluateLessonWordsHeartOneImageView).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aWrittenAnswerMatchesWhateverItsAccentsAndCase() throws Exception {
        SyncedCatalogue.sync(context);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on, the quiz's sounds included, to check
        // their states later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View question = question(quizOpeningWith(R.id.write_answer_text));
        // From here the sounds keep to a device's states (a stopped player fails to start).
        players.forEach(player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Covered for a moment (a dialog of the system) before the answer.
        quizHost.pause().resume();
        String word = shown(question.findViewById(R.id.learn_display_head_image));
        // Each vowel with its accent swapped (adiós: ÁDÍOS), in capitals.
        StringBuilder typed = new StringBuilder();
        for (char letter : word.toCharArray()) {
            // indexOf finds the vowel's place in one list, and the same place in the other list
            // swaps it; other letters stay, so hola gives hólá, then HÓLÁ.
            int plain = "aeiou".indexOf(letter), marked = "áéíóú".indexOf(letter);
            typed.append(plain >= 0 ? "áéíóú".charAt(plain) : marked >= 0 ? "aeiou".charAt(marked) : letter);
        }

        ((EditText) question.findViewById(R.id.write_answer_text)).setText(typed.toString().toUpperCase());
        question.findViewById(R.id.evaluate).performClick();

        // An answer box appears and shows no corrected answer, which marks the reply as right.
        assertTrue(question.findViewById(R.id.answer_box_container) != null);
        assertEquals(null, question.findViewById(R.id.wrong_correct_answer));
        // The right answer's sound plays.
        assertTrue(players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED
                || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
    }

    @Test
    public void threeSignsInTheWrongOrderCountOnlyTheMisplacedWords() throws Exception {
        SyncedCatalogue catalogue = SyncedCatalogue.sync(context);
        EvaluateLessonWordsActivity quiz = quizOpeningWith(R.id.repeatOrder);
        Map<String, Integer> mistakes = new HashMap<>();

        // The first question (the order) tapped reversed, the rest right.
        play(quiz, 1, mistakes);

        // A reversed order of three misplaces only the first and the last words, so two words hold
        // one mistake each and the middle word none.
        assertEquals(2, mistakes.size());
        // The server's tallies must show the same two words.
        assertEquals(mistakes, serverMistakes(catalogue, SyncedCatalogue.onDatabase(() -> db.getWordDao().findWordsByLessonId(SyncedCatalogue.FIRST_LESSON))));
    }

    @Test
    public void aQuizWhoseLessonHasNoWordsEndsAtOnce() throws Exception {
        SyncedCatalogue.sync(context);
        // Locked lesson 112: its words are not downloaded.
        EvaluateLessonWordsActivity quiz = quiz(new Intent(context, EvaluateLessonWordsActivity.class)
                .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL).putExtra("LESSON_ID", SyncedCatalogue.LOCKED_LESSON));

        // With no questions to ask, the quiz starts the ending screen on its own.
        awaitQuiz(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        assertEquals(EndingEvaluationActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeChoicesAreDealtFromOnlyThreeWords() throws Exception {
        // Exactly three words, so each one fills a button and there are none left to add as extra
        // choices.
        List<WordItem> three = Arrays.asList(new WordItem(1L, "hola", "w1111", ".jpg"),
                new WordItem(2L, "adiós", "w1112", ".jpg"), new WordItem(3L, "gracias", "w1113", ".jpg"));
        View question = LayoutInflater.from(context).inflate(R.layout.game_evaluate_choosethree, null);
        // The target lands on a random button; fifty deals put it on each, the last one included.
        // They run on a worker, so that a deal that never ends fails the test instead of hanging it.
        ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // get with a 10 s limit throws a TimeoutException if the deals never finish, and the
        // daemon thread cannot then keep the JVM alive.
        worker.submit(() -> {
            for (int deal = 0; deal < 50; deal++) {
                // Every deal fills the same inflated view, and only the last deal's texts are read
                // afterwards.
                new ThreeChoiceView(context, question, three.get(0), three);
            }
        }).get(10, TimeUnit.SECONDS);

        Set<String> dealt = new HashSet<>();
        for (int id : new int[] {R.id.choose1, R.id.choose2, R.id.choose3}) {
            dealt.add(((TextView) question.findViewById(id)).getText().toString());
        }
        // All three words appear, one per button, so none was repeated or dropped.
        assertEquals(new HashSet<>(Arrays.asList("hola", "adiós", "gracias")), dealt);
    }
}
