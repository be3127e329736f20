/*
 * Robolectric tests of the screen listing lesson 111's words, reached the way a user reaches it.
 * fromLessonList syncs the catalogue and opens FIRST_LEVEL's lesson list with the level extras. It
 * then expands the first lesson, taps an action, and builds the screen from the intent the list
 * started. shows compares an ImageView's bitmap with a file in filesDir, and leaveByToolbar checks
 * that leaving returns to the list with the same level extras. rollAlways fixes the ad roll, so
 * each test knows whether an interstitial follows. NATIVE graphics mode makes decoded bitmaps hold
 * real pixels for these comparisons.
 */
package com.ralbenor.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.ads.ChanceRoller;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.lesson.LessonItem;
import com.ralbenor.lesson.LessonsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Lesson 111's words, opened from level 11's lesson list over the synced catalogue, drawn as the start command draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnWordsActivityTest {

    /** Syncs the catalogue, opens level 11's lesson list and taps one of lesson 111's actions; returns the screen it starts. */
    public static <T extends Activity> T fromLessonList(Class<T> screen, int actionId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SyncedCatalogue.sync(context);
        // These are the extras the lesson list reads for its level. leaveByToolbar checks that the
        // same values come back.
        LessonsActivity lessons = Robolectric.buildActivity(LessonsActivity.class, new Intent(context, LessonsActivity.class)
                .putExtra("LEVEL_ID", SyncedCatalogue.FIRST_LEVEL)
                .putExtra("LEVEL_NAME", "Básico")
                .putExtra("LEVEL_BG_RESOURCE_ID", R.drawable.banner_lvl_01)
                .putExtra("LEVEL_STYLE_ID", R.style.Level1Theme)
                .putExtra("LEVEL_FLIPCARD_RESOURCE_ID", R.drawable.fondo_cartas_lvl01)).setup().get();
        RecyclerView list = lessons.findViewById(R.id.levelLessonsRecyclerView);
        // The first row must be bound, and its LessonItem tag SYNCED, before it is tapped.
        SyncedCatalogue.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((LessonItem) list.findViewHolderForAdapterPosition(0).itemView.getTag()).getStatus() == Status.SYNCED);
        // The first tap expands the row. Its actions are clicked only once the expanded layout is
        // visible.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SyncedCatalogue.await(() -> list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.lessonExpandedRelativeLayout).getVisibility() == View.VISIBLE);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(actionId).performClick();
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below takes
        // it.
        SyncedCatalogue.await(() -> shadowOf(lessons).peekNextStartedActivity() != null);
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the list's own intent, so the screen receives exactly the extras the list
        // sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Whether the ImageView shows the media file filesDir/<name> holds. */
    public static boolean shows(ImageView image, String name) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // sameAs compares dimensions, config and pixel data, so a match means the same picture. A
        // drawable that is not a BitmapDrawable throws ClassCastException here.
        return image.getVisibility() == View.VISIBLE
                && ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(file.getPath()));
    }

    /** Leaves through the toolbar's navigation button; returns the lesson list it opens, with the level extras. */
    public static Intent leaveByToolbar(Activity screen, int toolbarId) {
        ViewGroup toolbar = screen.findViewById(toolbarId);
        // Clicks every ImageButton child of the toolbar, which is how its navigation button is
        // drawn.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Runs the click's posted work so that the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lessons = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), lessons.getComponent().getClassName());
        // Each extra must match what fromLessonList sent, so the list reopens on the same level. A
        // missing extra gets the -1 default and fails.
        assertEquals(SyncedCatalogue.FIRST_LEVEL, lessons.getLongExtra("LEVEL_ID", -1));
        assertEquals(R.style.Level1Theme, lessons.getIntExtra("LEVEL_STYLE_ID", -1));
        assertEquals(R.drawable.banner_lvl_01, lessons.getIntExtra("LEVEL_BG_RESOURCE_ID", -1));
        assertEquals(R.drawable.fondo_cartas_lvl01, lessons.getIntExtra("LEVEL_FLIPCARD_RESOURCE_ID", -1));
        assertEquals("Básico", lessons.getStringExtra("LEVEL_NAME"));
        // Leaving also finishes this screen.
        assertTrue(screen.isFinishing());
        return lessons;
    }

    /** Makes every ChanceRoller.roll() of the screen come out as given. */
    private static void rollAlways(LearnWordsActivity learn, boolean result) throws Exception {
        // Reached by reflection, so renaming the private field adRoller breaks this with
        // NoSuchFieldException. ChanceRoller must also stay subclassable with an overridable
        // roll().
        Field roller = LearnWordsActivity.class.getDeclaredField("adRoller");
        roller.setAccessible(true);
        roller.set(learn, new ChanceRoller() {
            @Override
            public boolean roll() {
                return result;
            }
        });
    }

    private static RecyclerView awaitWords(LearnWordsActivity learn) throws Exception {
        RecyclerView words = learn.findViewById(R.id.learnLessonWordsRecyclerView);
        // Waits for six words, with position 1 bound as well, since the tests read positions 0 and
        // 1.
        SyncedCatalogue.await(() -> words.getAdapter().getItemCount() == 6 && words.findViewHolderForAdapterPosition(1) != null);
        return words;
    }

    private static String word(RecyclerView words, int position) {
        // Throws NullPointerException if that position has no bound holder, so call it only after
        // awaitWords.
        return ((TextView) words.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wordItemNameTextView)).getText().toString();
    }

    @Test
    public void showsTheLessonWordsAndTheChosenOnesMediaThenLeavesThroughTheInterstitial() throws Exception {
        LearnWordsActivity learn = fromLessonList(LearnWordsActivity.class, R.id.lessonLearnLinearLayout);
        RecyclerView words = awaitWords(learn);
        ImageView head = learn.findViewById(R.id.learnLessonWordsHeadImageView);

        assertEquals("hola", word(words, 0));
        assertEquals("adiós", word(words, 1));
        // "buenas noches" (13 letters) is longer than 12: one column.
        assertEquals(1, ((GridLayoutManager) words.getLayoutManager()).getSpanCount());
        // Before any tap, the head shows the first word's picture.
        assertTrue(shows(head, "w1111.jpg"));
        // Tapping a row moves the head to that word's file.
        words.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shows(head, "w1112.jpg"));
        assertFalse(shows(head, "w1111.jpg"));

        // With the roll forced true, leaving goes through the interstitial, and its thank-you text
        // is then the latest toast.
        rollAlways(learn, true);
        leaveByToolbar(learn, R.id.learnLessonWordsToolbar);
        assertEquals(learn.getString(R.string.interstitial_thank_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousWrapRoundAndBackLeavesWithoutAnAdWhenTheRollFails() throws Exception {
        LearnWordsActivity learn = fromLessonList(LearnWordsActivity.class, R.id.lessonLearnLinearLayout);
        awaitWords(learn);
        ImageView head = learn.findViewById(R.id.learnLessonWordsHeadImageView);

        // From the first word, previous wraps to the sixth (w1116), and next from the sixth wraps
        // back to the first. null is passed as the View these handlers receive.
        learn.prevWord(null);
        assertTrue(shows(head, "w1116.jpg"));
        learn.nextWord(null);
        assertTrue(shows(head, "w1111.jpg"));
        learn.nextWord(null);
        assertTrue(shows(head, "w1112.jpg"));

        rollAlways(learn, false);
        // With the roll forced false, back goes straight to the lesson list and no toast is shown.
        learn.onBackPressed();
        assertEquals(LessonsActivity.class.getName(), shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
