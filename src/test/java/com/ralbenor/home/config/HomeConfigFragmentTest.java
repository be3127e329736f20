/*
 * Each test signs in or syncs through SyncedCatalogue, opens HomeActivity on the config tab,
 * clicks one row of its list and checks what the click did. The field home is shared by clickRow
 * and started: clickRow opens home only when a test has not set it already, and started reads the
 * next intent home recorded. Robolectric does not run started screens, so a test that goes further
 * builds the screen itself from the checked intent. The main looper is idled after each step so
 * the work that step posts has run before the next check.
 */
package com.ralbenor.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.login.LoginActivity;
import com.ralbenor.model.User;
import com.ralbenor.signlanguage.SignLanguagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Each row of the More tab, clicked from the home screen of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until clickRow opens home on the More tab; the rewarded ad test sets it first so the
     * click lands on the newer of two home screens. started reads this activity's shadow, so it
     * must be set before started is called.
     */
    private HomeActivity home;

    /**
     * setup() takes the activity through create, start and resume; the idle after selecting the
     * config item lets the tab switch land so homeConfigRecyclerView can be found. The controller
     * is returned, not the activity, so a caller can drive the lifecycle, as the rewarded ad test
     * does.
     */
    private ActivityController<HomeActivity> openMoreTab() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.homeBottomNavigationView)).setSelectedItemId(R.id.menuHomeConfig);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Opens home on the More tab, unless a test has opened it, and clicks the row at the given position. */
    private void clickRow(int position) {
        if (home == null) {
            home = openMoreTab().get();
        }
        RecyclerView rows = home.findViewById(R.id.homeConfigRecyclerView);
        // A row's holder exists only once it is laid out, and findViewHolderForAdapterPosition
        // returns null for a position off screen, so the list is scrolled there and the looper
        // idled before the lookup.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idled again so what the click posts, such as starting the next screen, has run before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent from the record, so each call checks the next
     * start in order; a second call for the same screen would see a later start or none.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsSwitchOffTheSoundsTheEvaluationReadsAndPreviewVibration() throws Exception {
        SyncedCatalogue.signIn(context);
        clickRow(0);
        // The recorded intent is handed to buildActivity so the settings screen runs with exactly
        // the extras home sent.
        ConfigurationPrefActivity settings = Robolectric.buildActivity(ConfigurationPrefActivity.class, started(ConfigurationPrefActivity.class)).setup().get();
        // The framework fragment manager is used because the fragment is an
        // android.preference.PreferenceFragment, placed in the configurationPrefsOptions
        // container.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.configurationPrefsOptions);
        ListView list = fragment.getView().findViewById(android.R.id.list);

        // Item 1 of the preference list is the sounds switch and one click turns it off; the read
        // below defaults to true, so the assertion fails if the click stored nothing.
        list.performItemClick(null, 1, 1);
        // What EvaluateLessonWordsActivity and EndingEvaluationActivity read.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("sounds_switch", true));

        // Vibration off, then on again: only turning it on vibrates, 400 ms.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        // Read with a default of false, so only a stored true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("vibrate_switch", false));
        // The shadow vibrator reports the duration of the last vibrate call, the one the second
        // click made.
        assertEquals(400, shadowOf((Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void languageRowOpensTheSignLanguagesWithBack() throws Exception {
        SyncedCatalogue.signIn(context);
        clickRow(1);
        Intent languages = started(SignLanguagesActivity.class);
        // Each extra is read with the opposite default, so the assertions pass only if home set
        // both explicitly; LoginActivityTest builds the same two extras by hand to open the screen
        // this way.
        assertFalse(languages.getBooleanExtra("SKIP_IF_LOGGED_IN", true));
        assertTrue(languages.getBooleanExtra("ALLOW_BACK_BUTTON", false));
    }

    @Test
    public void suggestionsRowWritesAMailWithTheDeviceReport() throws Exception {
        SyncedCatalogue catalogue = SyncedCatalogue.signIn(context);
        clickRow(2);
        // The header shows the e-mail of a user with no name.
        assertEquals(catalogue.user.getEmail(), ((TextView) home.findViewById(R.id.homeConfigTitleText)).getText().toString());
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
        assertEquals(context.getString(R.string.suggestions_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains rather than equals, because only this line of the report is checked; the
        // trailing newline makes sure the line ends right after the address.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Email: " + catalogue.user.getEmail() + "\n"));
    }

    @Test
    public void collaboratorsRowOpensTheScreenWhoseLinksOpenInABrowser() throws Exception {
        SyncedCatalogue.signIn(context);
        clickRow(3);
        SpecialThanksActivity thanks = Robolectric.buildActivity(SpecialThanksActivity.class, started(SpecialThanksActivity.class)).setup().get();

        // The handler is called directly with no view, and its browser intent is read from the
        // collaborators screen's own record, not home's.
        thanks.meetASEDES(null);
        Intent browser = shadowOf(thanks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://asedesguatemala.org", browser.getDataString());
        // Back finishes this screen, which isFinishing reports before destroy runs.
        thanks.onBackPressed();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void rewardedAdRowMakesTheServerUnlockTheNextLesson() throws Exception {
        // sync rather than signIn, since the test later reads lesson LOCKED_LESSON from the local
        // database.
        SyncedCatalogue.sync(context);
        // As after choosing a sign language: the new home screen is made before the old one is destroyed.
        ActivityController<HomeActivity> oldHome = openMoreTab();
        // Setting home here keeps clickRow from opening a third screen and makes it click on the
        // newer home, the one that survives.
        home = openMoreTab().get();
        oldHome.get().finish();
        // The old controller is taken down in the order Android uses for a finished activity:
        // pause, stop, destroy.
        oldHome.pause().stop().destroy();
        clickRow(4);

        String success = context.getString(R.string.home_config_advance_success) + " Saludos";
        // Polled because the reward result comes back asynchronously; the expected text is the
        // success string followed by a space and a lesson name.
        SyncedCatalogue.await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // The catalogue comes again: lesson 112 is unlocked here too, its words downloaded.
        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() -> {
            LessonRecord next = DatabaseHolder.getInstance(context).getLessonDao().getLessonById(SyncedCatalogue.LOCKED_LESSON);
            // Both conditions are read from one query result, so the unlocked flag alone cannot
            // pass the wait before the lesson's status reaches SYNCED.
            return next.getUnlocked() && next.getSyncStatus() == Status.SYNCED;
        }));
    }

    @Test
    public void signOutOfAGoogleUserReturnsToLoginWithNoStoredUser() throws Exception {
        User signedIn = SyncedCatalogue.signIn(context).user;
        // A copy of the signed-in user marked GOOGLE, with the same e-mail, token and language id,
        // so sign-out runs for a Google login type.
        User google = new User(signedIn.getEmail(), "Ana", User.LoginType.GOOGLE, signedIn.getToken());
        google.setCurrentSignLanguage(User.SignLanguage.ASL_ID);
        google.setCurrentLanguageId(signedIn.getCurrentLanguageId());
        new LocalDataStore(context).setSignedInUser(google);

        clickRow(5);
        // peek leaves the intent in the record so started can still take and check it; the wait is
        // needed because sign-out completes asynchronously.
        SyncedCatalogue.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        started(LoginActivity.class);
        assertNull(new LocalDataStore(context).getSignedInUser());
        assertTrue(home.isFinishing());
    }
}
