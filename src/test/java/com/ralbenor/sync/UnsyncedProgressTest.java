/*
 * Robolectric tests of the queue of lesson completions. One test passes FIRST_LESSON from the
 * evaluation end screen while the test server is stopped. It then calls the network callbacks
 * registered by the time HomeActivity is set up, and waits for the queue to empty and the next
 * lesson to unlock. The other test feeds UpdateUnsyncedLessonTask a series of lives-lost counts
 * and checks what the queue keeps. Both read the queue through queuedLivesLost, which runs its DAO
 * reads inside SyncedCatalogue.onDatabase.
 */
package com.ralbenor.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.evaluate.EndingEvaluationActivity;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.sync.unsynced.UpdateUnsyncedLessonTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LearningServer;

/** Completions the server could not take are queued and sent once a network appears. */
@RunWith(RobolectricTestRunner.class)
public class UnsyncedProgressTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDatabase db = DatabaseHolder.getInstance(context);

    /**
     * Returns null for an empty queue, otherwise the lives lost stored for FIRST_LESSON. This lets
     * callers tell "nothing queued" apart from a queued count of 0.
     */
    private Integer queuedLivesLost() throws Exception {
        return SyncedCatalogue.onDatabase(() -> db.getUnsyncedLessonDao().getAll().isEmpty() ? null
                : db.getUnsyncedLessonDao().getById(SyncedCatalogue.FIRST_LESSON).getLivesLostCount());
    }

    @Test
    public void aLessonPassedOfflineIsSentWhenANetworkAppearsAndUnlocksTheNext() throws Exception {
        SyncedCatalogue.sync(context);
        // With the server stopped, the completion cannot reach it and has to be queued. finally
        // restarts the server even if the wait fails, since the network half of the test needs it.
        LearningServer.stop();
        try {
            // Lesson 111 passed losing one life, as EvaluateLessonWordsActivity hands it on.
            Robolectric.buildActivity(EndingEvaluationActivity.class, new Intent(context, EndingEvaluationActivity.class)
                    .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL)
                    .putExtra("LESSON_ID", SyncedCatalogue.FIRST_LESSON)
                    .putExtra("PREVIOUS_LIVES_LOST_COUNT", -1)
                    .putExtra("LOST_LIVES_COUNT", 1)
                    .putExtra("LEVEL_BG_RESOURCE_ID", R.drawable.banner_lvl_01)
                    .putExtra("LEVEL_FLIPCARD_RESOURCE_ID", R.drawable.fondo_cartas_lvl01)
                    .putExtra("LEVEL_STYLE_ID", R.style.Level1Theme)
                    .putExtra("LEVEL_IS_PHRASE_LEVEL", false)
                    .putExtra("LEVEL_NAME", "Básico")).setup();
            // Waits until the queue holds FIRST_LESSON with one life lost, the value passed as
            // LOST_LIVES_COUNT.
            SyncedCatalogue.await(() -> Integer.valueOf(1).equals(queuedLivesLost()));
        } finally {
            LearningServer.start();
        }

        // The loop below calls onAvailable on every callback registered with the
        // ConnectivityManager by hand, because Robolectric does not fire them itself.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        // Passing means the queued row was sent and removed, and LOCKED_LESSON was unlocked.
        SyncedCatalogue.await(() -> queuedLivesLost() == null && SyncedCatalogue.onDatabase(
                () -> db.getLessonDao().getLessonById(SyncedCatalogue.LOCKED_LESSON).getUnlocked()));
    }

    @Test
    public void theQueueKeepsTheFewestLivesLost() throws Exception {
        // Cleared first, so the queue starts empty and the first task creates the row.
        SyncedCatalogue.onDatabase(() -> {
            db.clearAllTables();
            return null;
        });
        // Lives lost in each failed send, and what the queue holds after it: the best so far.
        int[][] sendsAndKept = {{2, 2}, {3, 2}, {1, 1}, {2, 1}};
        // Trace of the pairs: 2 is kept as it is; 3 is more than 2, so 2 stays; 1 is fewer and
        // replaces it; 2 is more than 1, so 1 stays.
        for (int[] sendAndKept : sendsAndKept) {
            // get() waits for each task, so the queue is read only after that task's outcome is
            // stored.
            new UpdateUnsyncedLessonTask(context, SyncedCatalogue.FIRST_LESSON, sendAndKept[0]).execute().get();
            assertEquals(Integer.valueOf(sendAndKept[1]), queuedLivesLost());
        }
        // Four tasks for the same lesson leave a single row, updated in place rather than added
        // again.
        assertEquals(1, (int) SyncedCatalogue.onDatabase(() -> db.getUnsyncedLessonDao().getAll().size()));
    }
}
