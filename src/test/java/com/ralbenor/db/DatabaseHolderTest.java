package com.ralbenor.db;

import static org.junit.Assert.assertEquals;

import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHolderTest {

    // Room refuses queries on the main thread, which runs the tests; the app queries from tasks
    // and loaders. The database outlives a test, so each one starts from empty tables.
    private static <T> T onDatabase(final Callable<T> work) throws Exception {
        final AppDatabase database = DatabaseHolder.getInstance(RuntimeEnvironment.getApplication());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(() -> {
                database.clearAllTables();
                return work.call();
            }).get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void lessonRowIsReadBackWithItsDateAndStatus() throws Exception {
        final AppDatabase database = DatabaseHolder.getInstance(RuntimeEnvironment.getApplication());
        final Date updatedAt = new Date(1589000000000L);

        LessonRecord lesson = onDatabase(() -> {
            database.getLessonDao().insert(new LessonRecord(11L, 2L, 1L, "00011", "Saludos", Status.SYNCING, true, 1, updatedAt));
            return database.getLessonDao().getLessonById(11L);
        });

        assertEquals(updatedAt, lesson.getUpdatedAt());
        assertEquals(Status.SYNCING, lesson.getSyncStatus());
        assertEquals(Long.valueOf(2L), lesson.getLessonId());
    }

    @Test
    public void wordsOfALessonComeInWordOrder() throws Exception {
        final AppDatabase database = DatabaseHolder.getInstance(RuntimeEnvironment.getApplication());

        List<LessonSummaryRecord> words = onDatabase(() -> {
            database.getWordDao().insert(new LessonSummaryRecord(30L, 5L, 3L, "00030", "Gracias", Status.SYNCED, ".jpg", new Date()));
            database.getWordDao().insert(new LessonSummaryRecord(31L, 6L, 1L, "00031", "Casa", Status.SYNCED, ".jpg", new Date()));
            database.getWordDao().insert(new LessonSummaryRecord(32L, 5L, 1L, "00032", "Hola", Status.SYNCED, ".3gp", new Date()));
            database.getWordDao().insert(new LessonSummaryRecord(33L, 5L, 2L, "00033", "Adiós", Status.SYNCED, ".jpg", new Date()));
            return database.getWordDao().findWordsByLessonId(5L);
        });

        assertEquals(3, words.size());
        assertEquals("Hola", words.get(0).getKey());
        assertEquals("Adiós", words.get(1).getKey());
        assertEquals("Gracias", words.get(2).getKey());
    }
}
