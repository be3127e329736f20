/*
 * Robolectric tests of the catalogue sync. Three of them start from a catalogue that
 * SyncedCatalogue.sync has already stored, drive one part of the sync on its own (the catalogue
 * load, the words update, or the lesson and phrase listeners), and read the outcome back through
 * the DAOs of the app's AppDatabase. The fourth fetches the test server's files directly. Every
 * DAO call is made inside SyncedCatalogue.onDatabase. Results the app writes later are checked by
 * conditions handed to SyncedCatalogue.await, not right after the call.
 */
package com.ralbenor.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralbenor.LocalDataStore;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.f.word.WordItem;
import com.ralbenor.model.UserProfile;
import com.ralbenor.sync.lesson.LessonDownloadListener;
import com.ralbenor.sync.phrases.PhraseDownloadListener;
import com.ralbenor.sync.words.UpdateWordsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.LearningServer;

/** The upsert rules of the catalogue sync, over a synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncRulesTest {

    /**
     * Robolectric's application context. JUnit builds a new instance for each test, so both fields
     * are read again for every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDatabase db = DatabaseHolder.getInstance(context);

    @Test
    public void theCatalogueIsFetchedAgainOnlyOnceItsLastLoadHasExpired() throws Exception {
        // The id from registerId() is both the data store's key for load dates and the parent of
        // the levels counted at the end.
        long language = SyncedCatalogue.sync(context).registerId();
        LocalDataStore dataStore = new LocalDataStore(context);
        Date lastLoad = dataStore.getLastDataLoad(language);
        // sync must already have recorded a load date, or the freshness check below has nothing to
        // compare against.
        assertNotNull(lastLoad);

        // Fresh: nothing is requested, so no new load is recorded.
        new LoadCatalogueTask(context).execute().get();
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An unchanged date shows that no load happened while the last one was still fresh.
        assertEquals(lastLoad, dataStore.getLastDataLoad(language));

        // Expired (over 4 hours old): the levels come again and update the rows they find, down
        // to lesson 111, SYNCED again once its words are found with their files.
        Date expired = new Date(System.currentTimeMillis() - 5 * 60 * 60 * 1000L);
        // Backdated by 5 hours, that is 5 × 60 × 60 × 1000 = 18,000,000 ms.
        dataStore.setLastDataLoad(language, expired);
        // Taken before the task starts, so an updatedAt that is not before it can only come from
        // this refetch.
        Date refetch = new Date();
        // No get() here: the outcome is read from the stored lesson through await instead of from
        // the task's result.
        new LoadCatalogueTask(context).execute();
        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() -> {
            LessonRecord lesson = db.getLessonDao().getLessonById(SyncedCatalogue.FIRST_LESSON);
            return lesson.getSyncStatus() == Status.SYNCED && !lesson.getUpdatedAt().before(refetch);
        }));
        // A later date shows that this load was recorded.
        assertTrue(dataStore.getLastDataLoad(language).after(lastLoad));
        // Exactly three levels have the language id as their parent after the refetch.
        assertEquals(3, (int) SyncedCatalogue.onDatabase(() -> db.getLevelDao().getLevelsByParent(language).size()));
    }

    /** Picture questions are answered by sight: the server serves every item a picture of its own. */
    @Test
    public void everyWordAndPhraseOfTheCatalogueIsServedAPictureOfItsOwn() throws Exception {
        // The server must be running before any of the URLs below is opened.
        LearningServer.start();
        Set<String> pictures = new HashSet<>();
        int items = 0;
        String language = null, level = null, lesson = null;
        // Splitting on runs of spaces with a limit of 6 keeps any spaces after the fifth field
        // inside f[5].
        for (String line : Files.readAllLines(Paths.get("stubs/server/catalogue.txt"))) {
            String[] f = line.split(" +", 6);
            switch (f[0]) {
                // Language, level and lesson lines set the context for every word or phrase line
                // that follows, so each item is filed under the nearest line of each kind above
                // it. Other line kinds match no case and are skipped.
                case "language": language = f[2]; break;
                case "level": level = f[3]; break;
                case "lesson": lesson = f[3]; break;
                case "word":
                case "phrase":
                    // A word's file sits under its lesson, a phrase's under its level.
                    String path = "/RESOURCES_PATH_ID/" + language + "/" + level + (f[0].equals("word") ? "/" + lesson : "") + "/" + f[5] + f[4];
                    // The multi-argument URI constructor quotes characters a path may not hold,
                    // and toASCIIString escapes non-ASCII ones, so names with spaces or accents
                    // still make a valid URL. For example, a word line with f[4] ".jpg" and f[5]
                    // "w1111" resolves to
                    // /RESOURCES_PATH_ID/<language>/<level>/<lesson>/w1111.jpg.
                    try (InputStream in = new URL(new URI("https", "learnserver.example", path, null).toASCIIString()).openStream()) {
                        // The whole body, Base64-encoded, is the set key, so two items served
                        // identical bytes count only once.
                        pictures.add(Base64.getEncoder().encodeToString(in.readAllBytes()));
                    }
                    items++;
                    break;
            }
        }
        // The file holds 90 word and phrase lines. With the set the same size, no two of them were
        // served the same bytes.
        assertEquals(90, items);
        assertEquals(items, pictures.size());
    }

    @Test
    public void aWordWithItsFileIsSyncedAndOnlyAMissingFileIsDownloaded() throws Exception {
        SyncedCatalogue.sync(context);
        // Deleting the synced file leaves w1112 with a row but no file. assertTrue fails the test
        // if sync had not downloaded the file.
        File adios = new File(context.getFilesDir(), "w1112.jpg");
        assertTrue(adios.delete());

        // Lesson 111's first two words as getWordsLections sends them, over their stored rows.
        List<UserProfile> downloads = new UpdateWordsTask(context, Arrays.asList(
                new WordItem(1111L, 111L, 1L, "w1111", "hola", ".jpg"),
                new WordItem(1112L, 111L, 2L, "w1112", "adiós", ".jpg"))).execute().get();

        // The task returns one entry per file it has to fetch. That is only w1112, since w1111's
        // file is still in place.
        assertEquals(1, downloads.size());
        assertEquals(Long.valueOf(1112L), downloads.get(0).getId());
        // The word whose file exists is SYNCED at once. The other stays SYNCING until its download
        // ends, which the wait below sees through both the file and the status.
        assertEquals(Status.SYNCED, SyncedCatalogue.onDatabase(() -> db.getWordDao().getById(1111L).getSyncStatus()));
        assertEquals(Status.SYNCING, SyncedCatalogue.onDatabase(() -> db.getWordDao().getById(1112L).getSyncStatus()));
        SyncedCatalogue.await(() -> adios.exists()
                && SyncedCatalogue.onDatabase(() -> db.getWordDao().getById(1112L).getSyncStatus()) == Status.SYNCED);
    }

    @Test
    public void aLevelWhoseLessonsOrPhrasesComeEmptyIsStillSynced() throws Exception {
        SyncedCatalogue.sync(context);
        // Both levels are set to SYNCING first, so SYNCED at the end can only come from the
        // listeners being given empty lists.
        for (long level : new long[] {SyncedCatalogue.FIRST_LEVEL, SyncedCatalogue.PHRASE_LEVEL}) {
            // onDatabase takes a callback that returns a value, hence the null return.
            SyncedCatalogue.onDatabase(() -> {
                db.getLevelDao().updateStatus(level, Status.SYNCING, new Date());
                return null;
            });
        }

        // The listeners are called directly with empty lists, with no network request behind them.
        new LessonDownloadListener(context, SyncedCatalogue.FIRST_LEVEL).onSuccess(Collections.emptyList());
        new PhraseDownloadListener(context, SyncedCatalogue.PHRASE_LEVEL).onSuccess(Collections.emptyList());

        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() ->
                db.getLevelDao().getLevelById(SyncedCatalogue.FIRST_LEVEL).getSyncStatus() == Status.SYNCED
                && db.getLevelDao().getLevelById(SyncedCatalogue.PHRASE_LEVEL).getSyncStatus() == Status.SYNCED));
    }
}
