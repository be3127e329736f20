/*
 * Opens the flip-card screen from level 11's lesson list through the shared LearnWordsActivityTest
 * helpers, then checks the card in order: its background, its image, a word that each click shows
 * or hides, and stepping back a card. It waits for the synced catalogue before asserting, because
 * the card image arrives after the screen opens.
 */
package com.ralbenor.flipcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.word.LearnWordsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lesson 111's flip cards, opened from level 11's lesson list over the synced catalogue. */
@RunWith(RobolectricTestRunner.class)
public class FlipCardActivityTest {

    @Test
    public void cardsShowTheLessonMediaTurnToTheirWordAndLeaveForTheLessonList() throws Exception {
        FlipCardActivity cards = LearnWordsActivityTest.fromLessonList(FlipCardActivity.class, R.id.lessonFlipCardLinearLayout);
        ImageView media = cards.findViewById(R.id.flipCardImageView);
        TextView word = cards.findViewById(R.id.flipCardWordTextView);
        View card = cards.findViewById(R.id.flipCardFrameLayout);
        // The image loads after the activity is up, so asserting before a drawable exists would
        // fail on a blank card.
        SyncedCatalogue.await(() -> media.getDrawable() != null);

        // Each getDrawable call gives a new drawable, so the check compares ConstantState, which
        // is shared by drawables of the same resource.
        assertEquals(cards.getDrawable(R.drawable.fondo_cartas_lvl01).getConstantState(), card.getBackground().getConstantState());
        assertTrue(LearnWordsActivityTest.shows(media, "w1111.jpg"));
        assertEquals(View.INVISIBLE, word.getVisibility());
        // Clicks toggle the word, so the second click returns it to INVISIBLE before the card
        // changes.
        card.performClick();
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("hola", word.getText().toString());
        card.performClick();
        assertEquals(View.INVISIBLE, word.getVisibility());
        // prevCard is called directly with no view; from the first card the test expects
        // w1116.jpg, whose word is buenas noches.
        cards.prevCard(null);
        assertTrue(LearnWordsActivityTest.shows(media, "w1116.jpg"));
        card.performClick();
        assertEquals("buenas noches", word.getText().toString());

        // Leaves through flipCardToolbar via the shared helper, which ends the test on the way
        // back to the lesson list.
        LearnWordsActivityTest.leaveByToolbar(cards, R.id.flipCardToolbar);
    }
}
