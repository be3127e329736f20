/*
 * Runs HomeActivity under Robolectric after SyncedCatalogue.signIn. The first test starts home
 * with LEVEL_UNBLOCKED and checks the unlocked-level dialog, the levels fragment and a switch to
 * the glossary tab. The second starts from an empty grid, pulls to refresh, waits for the first
 * level, marks lesson 111 finished in the database, then pauses and resumes home so the grid shows
 * the new progress. It then checks a blocked level's toast and the intent that opens
 * LessonsActivity, and builds that activity while home is paused and stopped.
 */
package com.ralbenor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.common.UnblockedLevelDialog;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.home.glossary.GlossaryFragment;
import com.ralbenor.home.levels.LevelItem;
import com.ralbenor.home.levels.LevelsFragment;
import com.ralbenor.lesson.LessonsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The home shell and its levels grid, signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null while the row at that position has no bound holder, so await conditions test
     * for null before reading the item.
     */
    private static LevelItem level(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // The grid's rows carry their LevelItem as the item view's tag, which is where the item is
        // read back from.
        return holder == null ? null : (LevelItem) holder.itemView.getTag();
    }

    @Test
    public void opensOnTheLevelsTabUnderTheLevelUnlockedDialogAndSwitchesTabs() throws Exception {
        SyncedCatalogue.signIn(context);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("LEVEL_UNBLOCKED", true)).setup().get();

        assertTrue(ShadowDialog.getLatestDialog() instanceof UnblockedLevelDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeLevelsFragment") instanceof LevelsFragment);
        ((BottomNavigationView) home.findViewById(R.id.homeBottomNavigationView)).setSelectedItemId(R.id.menuHomeGlossary);
        // Idling the main looper runs the pending fragment transaction; without it the glossary
        // fragment would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeGlossaryFragment") instanceof GlossaryFragment);
    }

    @Test
    public void pullToRefreshFillsTheGridWhoseLevelsOpenOrRefuse() throws Exception {
        SyncedCatalogue.signIn(context);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.homeLevelRecyclerView);
        SwipeRefreshLayout swipe = home.findViewById(R.id.homeLevelSwipeRefreshLayout);
        // Signing in alone leaves the grid empty until a refresh brings the catalogue down.
        assertEquals(0, grid.getAdapter().getItemCount());

        // A fresh install: the catalogue comes down, lesson 111's words with their media.
        SyncedCatalogue.pullToRefresh(swipe);
        SyncedCatalogue.awaitFirstLevel(context);
        // Lesson 111 finished losing no life, 112 not played (3 lost): level 11 is half done.
        SyncedCatalogue.onDatabase(() -> DatabaseHolder.getInstance(context).getLessonDao().update(
                new LessonRecord(111L, 11L, 1L, "0001", "Saludos", Status.SYNCED, true, 0, new Date())));
        // The user leaves home and comes back.
        controller.pause().resume();
        // Level 11 has two lessons, the lesson list below waits for 2, so one finished lesson
        // gives 1 of 2 = 50 percent.
        SyncedCatalogue.await(() -> grid.getAdapter().getItemCount() == 3 && level(grid, 0) != null
                && level(grid, 0).getCompletionPercent() == 50);
        // The refresh indicator must be off once the data has landed.
        assertFalse(swipe.isRefreshing());

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Básico", level(grid, 0).getTitle());
        assertEquals(50, ((ProgressBar) first.findViewById(R.id.levelProgressBar)).getProgress());

        // The second level is blocked, so clicking it shows a toast rather than starting an
        // activity.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(context.getString(R.string.home_lessons_clicked_blocked), ShadowToast.getTextOfLatestToast());

        first.performClick();
        Intent lessons = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), lessons.getComponent().getClassName());
        // 11 is the level id given in the LessonRecord update above.
        assertEquals(11L, lessons.getLongExtra("LEVEL_ID", -1));
        assertEquals(R.style.Level1Theme, lessons.getIntExtra("LEVEL_STYLE_ID", -1));
        // The lesson list covers home, which the host pauses and stops underneath.
        controller.pause();
        RecyclerView list = Robolectric.buildActivity(LessonsActivity.class, lessons).setup().get().findViewById(R.id.levelLessonsRecyclerView);
        controller.stop();
        // Level 11's two lessons, 111 and 112, load into the list after the activity is set up,
        // hence the wait.
        SyncedCatalogue.await(() -> list.getAdapter().getItemCount() == 2);
    }
}
