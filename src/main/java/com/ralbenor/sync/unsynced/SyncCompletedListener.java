/*
 * Handles the server's answer to one uploaded level or lesson completion. The callers shown pass
 * either a level id or a lesson id and null for the other, and whichever is non-null decides which
 * pending row is removed and which id the logs name. A non-null result removes that row and may
 * then start an unlock task for the level or lesson the server names. An error or a null result
 * leaves the row in place, so the next run of SyncUnsyncedContentTask sends it again.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.lesson.LessonCompletionResult;
import com.ralbenor.sync.unlock.LessonUnlockTask;
import com.ralbenor.sync.unlock.LevelUnlockTask;

public class SyncCompletedListener implements ResponseCallback<LessonCompletionResult> {
    private Context context;
    private Long levelId;
    private Long lessonId;

    public SyncCompletedListener(Context context, Long levelId, Long lessonId) {
        this.context = context;
        this.levelId = levelId;
        this.lessonId = lessonId;
    }

    @Override
    public void onError() {
        // A non-null levelId marks a level sync; otherwise the lesson id is the one being
        // reported.
        if (levelId != null) {
            Log.i("SyncUnsyncdLnCpltdLstnr", "Failed to sync level '" + levelId + "', so it will not be removed from the database.");
        }
        else {
            Log.i("SyncUnsyncdLnCpltdLstnr", "Failed to sync lesson '" + lessonId + "', so it will not be removed from the database.");
        }
    }

    @Override
    public void onSuccess(LessonCompletionResult data) {
        // A null payload counts as a failure and gets the same logs as onError in the else branch.
        if (data != null) {
            // The pending row is removed before the refresh flags are read, so it goes away even
            // when nothing is unlocked.
            if (levelId != null) {
                RemoveUnsyncedLevelTask removeLevelTask = new RemoveUnsyncedLevelTask(context, levelId);
                removeLevelTask.execute();
            } else {
                RemoveUnsyncedLessonTask removeLessonTask = new RemoveUnsyncedLessonTask(context, lessonId);
                removeLessonTask.execute();
            }
            Boolean refresh = data.getRefresh();
            // Unboxes the flag with null treated as false, so a missing flag takes the "nothing
            // unlocked" branch.
            boolean requiresRefresh = refresh != null && refresh;
            if (requiresRefresh) {
                // These locals shadow the fields: they are the ids the server sent back for the
                // item to unlock, not the ids that were just synced.
                Long levelId = data.getLevelId();
                Long lessonId = data.getLessonId();
                Boolean unblocked = data.getUnblocked();
                // True means a level is unlocked and false means a lesson is unlocked. Null
                // unlocks nothing and logs nothing.
                if (unblocked != null) {
                    boolean levelUnlock = unblocked;
                    if (levelUnlock) {
                        if (levelId == null) {
                            Log.i("SyncUnsyncdLnCpltdLstnr", "It has been notified that the lesson has been completed, and a level must be unlocked, but the data came back null.");
                        }
                        else {
                            Log.i("SyncUnsyncdLnCpltdLstnr", "It has been notified that the lesson has been completed, and the level '" + levelId + "' must be unlocked.");
                            LevelUnlockTask levelUnlockTask = new LevelUnlockTask(context, levelId);
                            levelUnlockTask.execute();
                        }
                    } else {
                        if (lessonId == null) {
                            Log.i("SyncUnsyncdLnCpltdLstnr", "It has been notified that the lesson has been completed, and a lesson must be unlocked, but the data came back null.");
                        }
                        else {
                            Log.i("SyncUnsyncdLnCpltdLstnr", "It has been notified that the lesson has been completed, and the lesson '" + lessonId + "' must be unlocked.");
                            LessonUnlockTask lessonUnlockTask = new LessonUnlockTask(context, lessonId);
                            lessonUnlockTask.execute();
                        }
                    }
                }
            } else {
                Log.i("SyncUnsyncdLnCpltdLstnr", "It has been notified that the lesson has been completed, but no level or lesson has been unlocked.");
            }
        }
        else {
            if (levelId != null) {
                Log.i("SyncUnsyncdLnCpltdLstnr", "Failed to sync level '" + levelId + "', so it will not be removed from the database.");
            }
            else {
                Log.i("SyncUnsyncdLnCpltdLstnr", "Failed to sync lesson '" + lessonId + "', so it will not be removed from the database.");
            }
        }
    }
}
