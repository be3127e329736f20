/*
 * Tests for the glossary search tab and the word detail screen, run on the catalogue
 * SyncedCatalogue.sync stores. search opens a fresh HomeActivity on the glossary tab, types the
 * query and polls until the result list has exactly the expected rows laid out; row then reads a
 * row's text. Clicks on results and related-word chips only record intents, so each detail screen
 * is built from its recorded intent by hand.
 */
package com.ralbenor.home.glossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The glossary tab of HomeActivity and the word detail screen, on the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class GlossaryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens home on the glossary tab, types the text and waits for the given number of rows. */
    private RecyclerView search(String text, int rows) throws Exception {
        // A new HomeActivity per call, so a search never sees the text or results of an earlier
        // one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.homeBottomNavigationView)).setSelectedItemId(R.id.menuHomeGlossary);
        // The search field belongs to the glossary tab's view, which appears only after the tab
        // switch is processed, so it is polled for.
        SyncedCatalogue.await(() -> home.findViewById(R.id.glossary_search_text) != null);
        ((EditText) home.findViewById(R.id.glossary_search_text)).setText(text);
        RecyclerView results = home.findViewById(R.id.glossary_search_results);
        // Waits for the exact count and for the last row to be laid out, since row reads holders.
        // rows must be at least 1, because position -1 never has a holder and the wait would run
        // out; with rows 1, a second match fails the test by timeout rather than by an assertion.
        SyncedCatalogue.await(() -> results.getAdapter().getItemCount() == rows && results.findViewHolderForAdapterPosition(rows - 1) != null);
        return results;
    }

    /**
     * Only valid for a position search waited for; other positions may have no holder.
     */
    private static String row(RecyclerView results, int position) {
        return ((TextView) results.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.searchresult_item_text)).getText().toString();
    }

    @Test
    public void typingListsMatchingWordsThatOpenWithMediaAndRelatedChips() throws Exception {
        SyncedCatalogue.sync(context);
        RecyclerView results = search("bu", 2);
        assertEquals("buenas noches", row(results, 0));
        assertEquals("buenos días", row(results, 1));

        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The result click's intent is taken from the application's record of started activities,
        // then checked to name the detail screen.
        Intent word = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GlossaryWordsResultActivity.class.getName(), word.getComponent().getClassName());
        GlossaryWordsResultActivity detail = Robolectric.buildActivity(GlossaryWordsResultActivity.class, word).setup().get();
        assertEquals("buenos días", ((TextView) detail.findViewById(R.id.glossary_word_result_name)).getText().toString());
        ImageView media = detail.findViewById(R.id.glossary_display_head_image);
        assertEquals(View.VISIBLE, media.getVisibility());
        // A non-null bitmap shows the word's image was loaded, not just that the view is visible.
        assertNotNull(((BitmapDrawable) media.getDrawable()).getBitmap());

        // The lesson's six words (the word itself among them) as chips.
        ChipGroup related = detail.findViewById(R.id.glossary_word_result_relatedword);
        // Chips are added after the screen opens, so their count is polled.
        SyncedCatalogue.await(() -> related.getChildCount() == 6);
        Chip chip = (Chip) related.getChildAt(0);
        chip.performClick();
        // A chip click finishes the current detail screen and starts another for the chip's word,
        // so the next screen is built from that recorded intent.
        assertTrue(detail.isFinishing());
        GlossaryWordsResultActivity next = Robolectric.buildActivity(GlossaryWordsResultActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(chip.getText().toString(), ((TextView) next.findViewById(R.id.glossary_word_result_name)).getText().toString());
        assertNotNull(((ImageView) next.findViewById(R.id.glossary_display_head_image)).getDrawable());
        // The new screen fills its own related chips, again six, since the chip's word comes from
        // the same lesson.
        SyncedCatalogue.await(() -> ((ChipGroup) next.findViewById(R.id.glossary_word_result_relatedword)).getChildCount() == 6);
    }

    @Test
    public void wordsOfAnotherSignLanguageAreNotFound() throws Exception {
        // The inserted level, lesson and word take ids 21, 211 and 2111, apart from the synced 11,
        // 111 and 1111, and hang under catalogue.registerId() + 1, a registration other than the
        // signed-in one.
        SyncedCatalogue catalogue = SyncedCatalogue.sync(context);
        // LENSEGUA's first level, lesson and "hola", stored as the sync stores them, under another
        // registration of the user.
        SyncedCatalogue.onDatabase(() -> {
            DatabaseHolder.getInstance(context).getLevelDao().insert(new LevelRecord(21L, catalogue.registerId() + 1, 1L, "00001", "Básico", Status.SYNCED, false, true, new Date()));
            DatabaseHolder.getInstance(context).getLessonDao().insert(new LessonRecord(211L, 21L, 1L, "0001", "Saludos", Status.SYNCED, true, 0, new Date()));
            return DatabaseHolder.getInstance(context).getWordDao().insert(new LessonSummaryRecord(2111L, 211L, 1L, "w2111", "hola", Status.SYNCED, ".jpg", new Date()));
        });
        // Only ASL's "hola" (the search waits for exactly one row).
        RecyclerView results = search("hol", 1);
        // The id check makes sure the one row left is the synced word 1111, not the inserted 2111.
        assertEquals(1111L, ((GlossaryResultsAdapter) results.getAdapter()).getItems().get(0).getWordId());
    }
}
