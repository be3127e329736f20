/*
 * Tests for LessonsActivity over the catalogue SyncedCatalogue.sync stores: open starts it with
 * the extras the levels grid sends for FIRST_LEVEL, row reads a lesson row's view if it is laid
 * out, and tap expands lesson 111 and clicks one of its actions. Each row carries its LessonItem
 * as the view tag, which the tests read for name, status and expansion. Started screens are only
 * recorded, so the tests check the recorded intents and never run those screens.
 */
package com.ralbenor.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.common.AdviceDialog;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.evaluate.EvaluateLessonWordsActivity;
import com.ralbenor.flipcard.FlipCardActivity;
import com.ralbenor.word.LearnWordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The lesson list of level 11, opened as the levels grid opens it, over the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class LessonsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * LOST_LIVES_COUNT is -1 where no advice is expected and 1 in the advice test; the other
     * extras give the first level's name, banner, theme and card background.
     */
    private LessonsActivity open(int lostLivesCount) {
        Intent intent = new Intent(context, LessonsActivity.class)
                .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL)
                .putExtra("LEVEL_NAME", "Básico")
                .putExtra("LEVEL_BG_RESOURCE_ID", R.drawable.banner_lvl_01)
                .putExtra("LEVEL_STYLE_ID", R.style.Level1Theme)
                .putExtra("LEVEL_FLIPCARD_RESOURCE_ID", R.drawable.fondo_cartas_lvl01)
                .putExtra("LOST_LIVES_COUNT", lostLivesCount);
        return Robolectric.buildActivity(LessonsActivity.class, intent).setup().get();
    }

    /**
     * Returns null instead of throwing when the position has no holder yet, so it can sit inside
     * an await condition.
     */
    private static View row(LessonsActivity lessons, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) lessons.findViewById(R.id.levelLessonsRecyclerView))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Expands lesson 111 and taps one of its actions. */
    private static void tap(LessonsActivity lessons, int actionId) throws Exception {
        // Tapping waits for lesson 111 to be SYNCED first; the missing-file test relies on this,
        // since its tap is what turns the status to ERROR.
        SyncedCatalogue.await(() -> row(lessons, 0) != null && ((LessonItem) row(lessons, 0).getTag()).getStatus() == Status.SYNCED);
        // The row is clicked only when collapsed, because tap runs three times on the same row in
        // one test and a later tap must not click an already expanded row again.
        if (!((LessonItem) row(lessons, 0).getTag()).isExpanded()) {
            row(lessons, 0).performClick();
        }
        // The actions sit in the expanded layout, so its visibility is polled before the click.
        SyncedCatalogue.await(() -> row(lessons, 0).findViewById(R.id.lessonExpandedRelativeLayout).getVisibility() == View.VISIBLE);
        row(lessons, 0).findViewById(actionId).performClick();
    }

    @Test
    public void unlockedLessonExpandsAndOpensLearnFlipCardsAndEvaluate() throws Exception {
        SyncedCatalogue.sync(context);
        LessonsActivity lessons = open(-1);

        // Row 1 is lesson 112, still locked: it shows the lock and its click only toasts.
        SyncedCatalogue.await(() -> row(lessons, 1) != null);
        assertEquals("Saludos", ((LessonItem) row(lessons, 0).getTag()).getName());
        assertEquals(View.VISIBLE, row(lessons, 1).findViewById(R.id.lessonLockedImageView).getVisibility());
        row(lessons, 1).performClick();
        assertEquals(context.getString(R.string.level_lessons_must_unlock_lesson), ShadowToast.getTextOfLatestToast());

        int[] actions = {R.id.lessonLearnLinearLayout, R.id.lessonFlipCardLinearLayout, R.id.lessonEvaluateLinearLayout};
        Class<?>[] screens = {LearnWordsActivity.class, FlipCardActivity.class, EvaluateLessonWordsActivity.class};
        // Each tap must start the matching screen for FIRST_LESSON; getNextStartedActivity removes
        // the intent, so the next round sees only its own start, and LESSON_ID is read with a
        // default of -1 so a missing extra fails.
        for (int i = 0; i < actions.length; i++) {
            tap(lessons, actions[i]);
            // The start is awaited because it can follow asynchronous work on the lesson, as the
            // missing-file test shows.
            SyncedCatalogue.await(() -> shadowOf(lessons).peekNextStartedActivity() != null);
            Intent screen = shadowOf(lessons).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals(SyncedCatalogue.FIRST_LESSON, screen.getLongExtra("LESSON_ID", -1));
        }

        // The expanded row, recycled for locked lesson 112, no longer shows the actions.
        RecyclerView list = lessons.findViewById(R.id.levelLessonsRecyclerView);
        // Binding position 1's lesson into the holder of position 0 does by hand what recycling
        // does; lesson 111's expanded state must not carry over to the locked lesson.
        LessonAdapter.LessonViewHolder recycled = (LessonAdapter.LessonViewHolder) list.findViewHolderForAdapterPosition(0);
        ((LessonAdapter) list.getAdapter()).onBindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.lessonExpandedRelativeLayout).getVisibility());
    }

    @Test
    public void aMissingWordFileFlagsTheLessonUntilARefreshFetchesItAgain() throws Exception {
        SyncedCatalogue.sync(context);
        // Word 1111's media file, named w plus the word id plus .jpg; delete returning true proves
        // the sync had written it.
        File hola = new File(context.getFilesDir(), "w1111.jpg");
        assertTrue(hola.delete());
        LessonsActivity lessons = open(-1);

        tap(lessons, R.id.lessonLearnLinearLayout);
        SyncedCatalogue.await(() -> context.getString(R.string.level_lessons_load_resource_error).equals(ShadowToast.getTextOfLatestToast()));
        // No learn screen starts while a word file is missing.
        assertEquals(null, shadowOf(lessons).getNextStartedActivity());
        // The failed check marks the lesson ERROR in its row, and it stays so until the refresh.
        SyncedCatalogue.await(() -> ((LessonItem) row(lessons, 0).getTag()).getStatus() == Status.ERROR);

        SwipeRefreshLayout swipe = lessons.findViewById(R.id.levelLessonsSwipeRefreshLayout);
        // Only the refresh brings the lesson back; the asserts below check its row, the spinner,
        // the restored file and word 1111's stored status.
        SyncedCatalogue.pullToRefresh(swipe);
        SyncedCatalogue.await(() -> ((LessonItem) row(lessons, 0).getTag()).getStatus() == Status.SYNCED);
        assertFalse(swipe.isRefreshing());
        assertTrue(hola.exists());
        assertEquals(Status.SYNCED, SyncedCatalogue.onDatabase(
                () -> DatabaseHolder.getInstance(context).getWordDao().getById(1111L).getSyncStatus()));
    }

    @Test
    public void anAdviceFollowsAnEvaluation() {
        // No sync here: the advice dialog follows from the LOST_LIVES_COUNT of 1 alone.
        open(1);

        assertTrue(ShadowDialog.getLatestDialog() instanceof AdviceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
