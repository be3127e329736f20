/*
 * Marks one phrase or word as SYNCED by writing back a copy of its record with a new status and
 * timestamp. It then rereads all siblings under the same parent; if every one is SYNCED, the
 * parent level or lesson is set to SYNCED as well. One local broadcast follows, carrying the
 * child's id and, only when the parent changed, the parent's ids, so receivers can tell from the
 * extras what moved.
 */
package com.ralbenor.sync.mark;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.WordDao;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.entity.ProgressRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;
import java.util.List;

/**
 * Class to update an entry with the datetime and the new Status.SYNCED.
 */
public class MarkSyncedTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private boolean isPhrase;
    private Long id;

    public MarkSyncedTask(final Context context, final boolean isPhrase, final Long id) {
        this.context = context;
        this.isPhrase = isPhrase;
        this.id = id;
    }

    @Override
    protected Void doInBackground(final Void... none) {
        AppDatabase db = DatabaseHolder.getInstance(context);
        // When isPhrase is true, id is a phrase id handled through getPhraseDao. Otherwise it is a
        // word id handled through getWordDao. Each branch broadcasts its own action.
        if (isPhrase) {
            // Modify the phrase record itself
            PhraseDao phraseDao = db.getPhraseDao();
            // The record must exist, because its copy and its parent id are both read from it.
            ProgressRecord phrase = phraseDao.getPhraseById(id);
            // Only the status and date differ in the copy; the other fields are carried over from
            // the stored row.
            phraseDao.update(copyPhraseAsSynced(phrase));
            Intent intent = new Intent("LEVELS_REFRESHED_ACTION");
            intent.putExtra("PHRASE_ID", id);

            // If necessary, modify the level record
            Long levelId = phrase.getParentId();
            // The siblings are read after the update, so this phrase already counts as SYNCED;
            // reading them first would leave the level unsynced when its last phrase finishes.
            List<ProgressRecord> levelPhrases = phraseDao.getPhrasesByLevel(levelId);
            // For example, if a level has three phrases and two were already SYNCED, this update
            // completes the set and the level becomes SYNCED. An empty list also passes.
            if (allPhrasesSynced(levelPhrases)) {
                // Update the level
                LevelDao levelDao = db.getLevelDao();
                levelDao.updateStatus(levelId, com.ralbenor.db.model.enums.Status.SYNCED, new Date());
                Log.i("FileResourceAsyncTask", "Level data refreshed (to SYNCED) for level '" + levelId + "'.");
                // LEVEL_ID is added only when the level changed; otherwise the broadcast holds
                // just PHRASE_ID.
                intent.putExtra("LEVEL_ID", levelId);
            }
            // Notify
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // The broadcast goes out whether or not the level changed.
            Log.i("FileResourceAsyncTask", "Phrase data refreshed.");
        }
        else {
            // Modify the word record itself
            WordDao wordDao = db.getWordDao();
            // The word row must exist, because its copy and its parent lesson id both come from
            // it.
            LessonSummaryRecord word = wordDao.getById(id);
            wordDao.update(copyWordAsSynced(word));
            Intent intent = new Intent("LESSONS_REFRESHED_ACTION");
            intent.putExtra("WORD_ID", id);

            // If necessary, modify the lesson record
            Long lessonId = word.getParentId();
            // The words are reread after the update, so this word's new SYNCED status is included
            // in the check below.
            List<LessonSummaryRecord> lessonWords = wordDao.findWordsByLessonId(lessonId);
            if (allWordsSynced(lessonWords)) {
                // Update the lesson
                LessonDao lessonDao = db.getLessonDao();
                lessonDao.updateStatus(lessonId, com.ralbenor.db.model.enums.Status.SYNCED, new Date());
                // The level id comes from the lesson row after its status change; that row must
                // exist.
                Long levelId = lessonDao.getLessonById(lessonId).getLevelId();
                // LEVEL_ID and LESSON_ID are present only when the lesson itself became SYNCED.
                intent.putExtra("LEVEL_ID", levelId);
                intent.putExtra("LESSON_ID", lessonId);
                Log.i("FileResourceAsyncTask", "Lesson data refreshed (to SYNCED) for level '" + levelId + "' lesson '" + lessonId + "'.");
            }
            // Every word update sends this broadcast, with or without the lesson extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i("FileResourceAsyncTask", "Word data refreshed.");
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void none) {
        // Nothing
    }

    /**
     * This stops at the first phrase that is not SYNCED and returns true for an empty list.
     */
    private boolean allPhrasesSynced(List<ProgressRecord> phrases) {
        for (ProgressRecord phrase : phrases) {
            if (phrase.getSyncStatus() != com.ralbenor.db.model.enums.Status.SYNCED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as for phrases: it is false at the first word that is not SYNCED and true when
     * the list is empty.
     */
    private boolean allWordsSynced(List<LessonSummaryRecord> words) {
        for (LessonSummaryRecord word : words) {
            if (word.getSyncStatus() != com.ralbenor.db.model.enums.Status.SYNCED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The arguments must follow the constructor's order; only the status, set to SYNCED, and the
     * date, set to now, are new.
     */
    private ProgressRecord copyPhraseAsSynced(ProgressRecord phrase) {
        return new ProgressRecord(phrase.getId(), phrase.getParentId(),
                phrase.getOrder(), phrase.getShortId(), phrase.getName(), com.ralbenor.db.model.enums.Status.SYNCED,
                phrase.getExtension(), new Date());
    }

    /**
     * Identical in shape to the phrase copy: every word field is kept except the status, which
     * becomes SYNCED, and the date, which becomes now.
     */
    private LessonSummaryRecord copyWordAsSynced(LessonSummaryRecord word) {
        return new LessonSummaryRecord(word.getId(), word.getParentId(),
                word.getOrder(), word.getShortId(), word.getName(), com.ralbenor.db.model.enums.Status.SYNCED,
                word.getExtension(), new Date());
    }

}
