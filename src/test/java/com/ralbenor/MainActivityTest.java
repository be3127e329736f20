/*
 * Checks that starting MainActivity with a stored RALBENOR user leads to LoginActivity; the user
 * is written to LocalDataStore before the activity is built, so it is there from the first
 * lifecycle call.
 */
package com.ralbenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralbenor.login.LoginActivity;
import com.ralbenor.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Frames (and so the splash animation) advance only as the test lets time pass. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void storedRalbenorUserOpensLogin() {
        new LocalDataStore(RuntimeEnvironment.getApplication())
                .setSignedInUser(new User("ana@example.com", "Ana", User.LoginType.RALBENOR, "token-ana"));

        // setup drives the activity through create, start and resume; the first activity it
        // started is then read from its shadow.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
