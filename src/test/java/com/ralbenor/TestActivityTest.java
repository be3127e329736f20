/*
 * Presses the diagnostics screen's buttons in Robolectric and checks what each produces. The
 * checks cover Google sign-in shown and cleared, vibration length, the connectivity and
 * free-memory toasts, a transition that restarts the screen, and POST and GET answers found in the
 * log under the TestActivity tag. Server answers arrive on the main looper, so await idles it
 * until a view or a log line appears.
 */
package com.ralbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.LearningServer;

/** Each button of the diagnostics screen, pressed as its layout wires it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * A field initializer, so JUnit's new instance for each test gives every test a fresh activity
     * that is already set up.
     */
    private final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

    /** Clicks the layout's button that shows the given text. */
    private void press(int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // The first view with that text is clicked; if none is found, get(0) throws an
        // IndexOutOfBoundsException and the test fails.
        found.get(0).performClick();
    }

    /** Runs the main looper, where answers are delivered, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 10 s of wall-clock time, with 20 ms sleeps so network threads can answer between idles.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("No answer in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean logged(String start) {
        // Matches by prefix, since the full logged answer can run longer than the part a test
        // checks.
        return ShadowLog.getLogsForTag("TestActivity").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** Signs in with Google; the picker answers with Ana's account and the given photo field. */
    private TextView signIn(String photo) throws Exception {
        // SignInButton passes on the clicks of the button it holds.
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // GoogleSignInAccount.zaa builds the account from the assembled JSON; photo is spliced in
        // before the expiry field, so it must end with a comma or be empty.
        Intent result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"1\",\"email\":\"ana@example.com\","
                + "\"displayName\":\"Ana\"," + photo + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[\"email\"]}"));
        // The server is started before the result is delivered, because receiving it leads to the
        // photo being fetched.
        LearningServer.start();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        TextView text = activity.findViewById(R.id.testUserText);
        assertEquals("Hello Ana, your email is: ana@example.com", text.getText().toString());
        return text;
    }

    @Test
    public void googleSignInShowsTheAccountAndSignOutHidesIt() throws Exception {
        // A photo the stand-in serves.
        TextView text = signIn("\"photoUrl\":\"https://learnserver.example/RESOURCES_PATH_ID/asl/00001/0001/hola.jpg\",");
        await(() -> activity.findViewById(R.id.testUserImageView).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.sign_out_button).performClick();
        await(() -> text.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void anAccountWithoutAPhotoOrWhosePhotoFailsToLoadIsStillShown() throws Exception {
        signIn("");
        assertEquals(View.GONE, activity.findViewById(R.id.testUserImageView).getVisibility());

        // A photo address the server doesn't know: the failure is told in a toast.
        signIn("\"photoUrl\":\"https://learnserver.example/RESOURCES_PATH_ID/sin-foto.jpg\",");
        // The second sign-in replaces the first; the toast is awaited because the failed photo
        // load is reported later, on the looper.
        await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void transitionVibrateAndChecks() {
        press(R.string.test_vibrate);
        // The vibrate button's duration is read back from the shadow vibrator.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());

        press(R.string.test_check_internet);
        assertEquals("Has Internet Access through Mobile =)", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 total, 30 free and 25 available blocks; the toast reports the 25 available out of
        // 100, which gives 25 %.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 25);
        press(R.string.test_check_memory);
        assertEquals("There are 25 blocks of free space out of 100, about 25 % of the memory is free.", ShadowToast.getTextOfLatestToast());

        press(R.string.test_transition);
        assertEquals(TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The transition starts this same activity again and finishes the current instance.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postAndGetReachTheServerAndLogItsAnswer() throws Exception {
        LearningServer.start();
        EditText url = activity.findViewById(R.id.testEditText);

        // An empty POST asks for a reset mail for no address.
        url.setText("https://learnserver.example:3000/forgotMy/forgotRegister");
        press(R.string.test_post_volley);
        await(() -> logged("{\"status\":false,\"message\":\"Correo no existente\"}"));

        // A word's image, read as text: it starts with the JPEG mark.
        url.setText("https://learnserver.example/RESOURCES_PATH_ID/asl/00001/0001/hola.jpg");
        press(R.string.test_get_volley);
        await(() -> logged("\u00ff\u00d8"));
    }
}
