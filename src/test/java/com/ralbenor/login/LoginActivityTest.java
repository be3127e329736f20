/*
 * Tests walk the account screens the way a user does: each screen is built from the intent the
 * previous one recorded (nextStarted, host, next), views are found by their visible text and
 * clicked, fields are filled by id, and await runs the main looper until the server's answers
 * arrive. The server keeps its users, so EMAIL is registered once per run through ensureEmailUser
 * behind a static flag, while tests that need an unknown address make one from System.nanoTime().
 * Google sign-in is played by storing an account and handing LoginActivity a sign-in result;
 * tearDown clears that store after every test.
 */
package com.ralbenor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.ralbenor.ForgotPasswordActivity;
import com.ralbenor.ForgotPasswordConfirmedActivity;
import com.ralbenor.LocalDataStore;
import com.ralbenor.MainActivity;
import com.ralbenor.PermissionsActivity;
import com.ralbenor.R;
import com.ralbenor.SyncedCatalogue;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.RegisterConfirmedActivity;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.common.TextEncryptor;
import com.ralbenor.f.register.RegisterErrorListener;
import com.ralbenor.f.register.RegisterSuccessListener;
import com.ralbenor.f.register.RegisterUserInfo;
import com.ralbenor.home.HomeActivity;
import com.ralbenor.model.User;
import com.ralbenor.onboard.OnboardActivity;
import com.ralbenor.signlanguage.SignLanguagesActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import server.LearningServer;

/**
 * The account screens from the app's launcher against the learning server's stand-in: onboarding,
 * e-mail sign-in, registration, Google sign-in, forgot password and the sign-language choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The e-mail user, registered once per run (the server keeps its users across test classes). */
    private static final String EMAIL = "eva." + System.nanoTime() + "@example.com";
    /**
     * Eight characters: long enough for registration, where the five-character "corta" is refused
     * as too short.
     */
    private static final String PASSWORD = "secreto1";
    /**
     * Static because JUnit makes a new instance per test; set only after the registration
     * succeeded, so a failed attempt is tried again by the next test that needs the user.
     */
    private static boolean emailUserRegistered;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The server is started from a test, not @BeforeClass (there its HTTPS reset every handshake).
     * Frames (and so the splash animation) advance only as the test lets time pass.
     */
    @Before
    public void setUp() {
        LearningServer.start();
        ShadowChoreographer.setPaused(true);
    }

    /** Google's account store is a process-wide singleton: no signed-in account outlives its test. */
    @After
    public void tearDown() {
        zzp.zzd(context).clear();
    }

    /** Runs the main looper (animations, Volley answers) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before advancing, so one already true returns at once. Each
        // round moves the looper clock 20 ms and sleeps 10 ms of real time; after 500 rounds, 10 s
        // of looper time, the assertion fails with "Not in time".
        for (int i = 0; !condition.call(); i++) {
            assertTrue("Not in time", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives threads off the main looper, such as the network replies, time
            // to finish.
            Thread.sleep(10);
        }
    }

    private static void awaitToast(int text) throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Matches the latest toast's exact text, so a different toast shown meanwhile keeps the
        // wait going.
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one starts, checked to be the expected one (not started itself). */
    private static Intent nextStarted(Activity from, Class<? extends Activity> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it took: getNextStartedActivity
        // removes it from the record, so calling it again after the wait would return the
        // following one.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the next activity and lets a frame lay it out (login's pager makes both tabs' views then). */
    private static <T extends Activity> ActivityController<T> host(Activity from, Class<T> expected) throws Exception {
        // The controller is returned so a caller can drive the lifecycle, as the e-mail sign-in
        // test does.
        ActivityController<T> controller = Robolectric.buildActivity(expected, nextStarted(from, expected)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return host(from, expected).get();
    }

    /** The activity last started for a result (Robolectric keeps it in both of its lists). */
    private static ShadowActivity.IntentForResult nextStartedForResult(Activity from) {
        // The intent is also removed from the plain started record, so a later nextStarted does
        // not mistake the system screen for the next app screen.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Clicks the view showing the given text, as a user would. */
    private static void click(Activity activity, int text) {
        String label = activity.getString(text);
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so views whose text only contains
        // the label are dropped; the first exact match is clicked, and performClick returning true
        // shows it had a click listener.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !label.equals(((TextView) view).getText().toString()));
        assertTrue(views.get(0).performClick());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** From the launcher, as on a first start: splash, onboarding, permissions, login. */
    private ActivityController<LoginActivity> launchToLogin() throws Exception {
        // The package's launch intent must resolve to MainActivity, which checks the launcher
        // entry and not only the activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        OnboardActivity onboard = next(main, OnboardActivity.class);
        click(onboard, R.string.onboard_continue);
        PermissionsActivity permissions = next(onboard, PermissionsActivity.class);
        click(permissions, R.string.permissions_grant);

        // The system's part: its permission screen grants what was asked and answers the request.
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // Asking for permissions also records a start for result with code 1; taking it from the
        // record here keeps host from finding it instead of LoginActivity.
        assertEquals(1, nextStartedForResult(permissions).requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One GRANTED result per requested permission, in the request's order.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The answer is delivered by hand; host then waits for the screen permissions starts after
        // it.
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        return host(permissions, LoginActivity.class);
    }

    private void ensureEmailUser() throws Exception {
        // Skipped once registered in this run, since the server still has the user.
        if (emailUserRegistered) {
            return;
        }
        boolean[] done = new boolean[1];
        // Only success marks done; onError leaves it false, so a refused registration makes await
        // fail after its rounds.
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void onError() {
            }
        };
        // Registers through the API directly rather than the form, with the password passed
        // through TextEncryptor first.
        ApiRequests.registerUser(context, new RegisterUserInfo("ES", "device-0", "Eva", "ESP", EMAIL, new TextEncryptor().encrypt(PASSWORD)),
                new RegisterSuccessListener(context, callback, R.string.login_register_already_exists, R.string.login_register_error),
                new RegisterErrorListener(context, callback, true, R.string.login_register_error));
        await(() -> done[0]);
        emailUserRegistered = true;
    }

    private SignLanguagesActivity signInByEmail() throws Exception {
        ensureEmailUser();
        LoginActivity login = launchToLogin().get();
        type(login, R.id.loginEmailTextView, EMAIL);
        type(login, R.id.loginPasswordTextView, PASSWORD);
        click(login, R.string.login_sign_in_button);
        // Returns the sign-language screen started after sign-in, built so its buttons can be
        // clicked.
        return next(login, SignLanguagesActivity.class);
    }

    private static void registerExpecting(LoginActivity login, int toast) throws Exception {
        // Clicks register and waits for the given toast, a refusal or the server's answer.
        click(login, R.string.login_register_button);
        awaitToast(toast);
    }

    @Test
    public void launcherLeadsThroughOnboardingAndPermissionsToLogin() throws Exception {
        assertNotNull(launchToLogin().get());
        // The permission flow granted VIBRATE, which checkSelfPermission reads back from the
        // shadow application's grants.
        assertEquals(PackageManager.PERMISSION_GRANTED, context.checkSelfPermission(android.Manifest.permission.VIBRATE));
    }

    @Test
    public void emailSignInRefusesEmptyFieldsAndWrongPasswordThenStoresTheUser() throws Exception {
        ensureEmailUser();
        ActivityController<LoginActivity> host = launchToLogin();
        LoginActivity login = host.get();
        // With both fields still empty, the click only toasts.
        click(login, R.string.login_sign_in_button);
        awaitToast(R.string.login_empty_fields);

        type(login, R.id.loginEmailTextView, EMAIL);
        type(login, R.id.loginPasswordTextView, "otra-clave");
        click(login, R.string.login_sign_in_button);
        // A wrong password is refused and leaves no stored user.
        awaitToast(R.string.login_invalid_user_password);
        assertNull(new LocalDataStore(context).getSignedInUser());

        // What a Google sign-in whose registration failed leaves: a user with no token.
        new LocalDataStore(context).setSignedInUser(new User("gabi@gmail.example", "Gabi", User.LoginType.GOOGLE, null));
        // The e-mail field still holds EMAIL, so only the password is typed again; this sign-in
        // must replace the tokenless Google user just stored.
        type(login, R.id.loginPasswordTextView, PASSWORD);
        click(login, R.string.login_sign_in_button);
        Intent languages = nextStarted(login, SignLanguagesActivity.class);
        // The host shows the next screen over the finished login, then stops and destroys it.
        assertTrue(login.isFinishing());
        host.pause();
        Robolectric.buildActivity(SignLanguagesActivity.class, languages).setup();
        host.stop().destroy();
        // Read after login is destroyed, so tearing login down must not clear the stored user.
        User user = new LocalDataStore(context).getSignedInUser();
        assertEquals(EMAIL, user.getEmail());
        // RALBENOR and a token show the e-mail sign-in replaced the stored Google user.
        assertEquals(User.LoginType.RALBENOR, user.getLoginType());
        assertNotNull(user.getToken());
    }

    @Test
    public void registrationChecksFieldsInOrderAndRefusesAnExistingEmail() throws Exception {
        ensureEmailUser();
        LoginActivity login = launchToLogin().get();
        // Each refusal names the first field still wrong; mending it brings the next one.
        registerExpecting(login, R.string.login_register_fullname_empty);
        type(login, R.id.loginRegisterFullNameTextView, "Eva");
        registerExpecting(login, R.string.login_register_email_format);
        type(login, R.id.loginRegisterEmailTextView, EMAIL);
        registerExpecting(login, R.string.login_register_choose_a_country);
        ((Spinner) login.findViewById(R.id.loginRegisterBornCountry)).setSelection(1);
        // Selecting spinner position 1 cleared the country refusal, so position 0 counts as no
        // country chosen.
        registerExpecting(login, R.string.login_register_password_empty);
        type(login, R.id.loginRegisterPasswordTextView, "corta");
        registerExpecting(login, R.string.login_register_password_too_short);
        type(login, R.id.loginRegisterPasswordTextView, PASSWORD);
        // The password now passes, and the still empty confirmation is refused as not equal.
        registerExpecting(login, R.string.login_register_password_equal);
        type(login, R.id.loginRegisterConfirmPasswordTextView, PASSWORD);
        registerExpecting(login, R.string.login_register_acceptterms);
        ((CheckBox) login.findViewById(R.id.loginRegisterAcceptTerms)).setChecked(true);
        // With every field valid, EMAIL, already registered by ensureEmailUser, is refused and no
        // screen starts.
        registerExpecting(login, R.string.login_register_already_exists);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationStoresTheUserAndGoesOnToTheSignLanguages() throws Exception {
        // A fresh address from System.nanoTime(), unknown to the server, so registration succeeds.
        String email = "raul." + System.nanoTime() + "@example.com";
        LoginActivity login = launchToLogin().get();
        type(login, R.id.loginRegisterFullNameTextView, "Raúl");
        type(login, R.id.loginRegisterEmailTextView, email);
        ((Spinner) login.findViewById(R.id.loginRegisterBornCountry)).setSelection(1);
        type(login, R.id.loginRegisterPasswordTextView, PASSWORD);
        type(login, R.id.loginRegisterConfirmPasswordTextView, PASSWORD);
        ((CheckBox) login.findViewById(R.id.loginRegisterAcceptTerms)).setChecked(true);
        // The fields are filled in the same order the refusal test mends them, so none is refused.
        click(login, R.string.login_register_button);

        RegisterConfirmedActivity confirmed = next(login, RegisterConfirmedActivity.class);
        User user = new LocalDataStore(context).getSignedInUser();
        assertEquals(email, user.getEmail());
        assertEquals(User.LoginType.RALBENOR, user.getLoginType());
        assertNotNull(user.getToken());
        // Continuing from the confirmation leads to the sign-language choice.
        click(confirmed, R.string.register_confirmed_continue);
        nextStarted(confirmed, SignLanguagesActivity.class);
    }

    @Test
    public void googleSignInRegistersTheAccountAndASignedInUserGoesOnFromTheLauncher() throws Exception {
        String email = "gabi." + System.nanoTime() + "@gmail.example";
        LoginActivity login = launchToLogin().get();
        ((ViewGroup) login.findViewById(R.id.loginGoogleButton)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = nextStartedForResult(login);
        // The click went to the Google button's first child view; LoginActivity then asks for
        // sign-in for a result with code 9001, which receiveResult answers below.
        assertEquals(9001, signIn.requestCode);

        // Google's part: the account picker keeps the signed-in account and returns it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"email\":\"" + email + "\",\"displayName\":\"Gabi\","
                + "\"expirationTime\":\"9999999999\",\"grantedScopes\":[\"email\"],\"obfuscatedIdentifier\":\"" + email + "\"}");
        zzp.zzd(context).zzc(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build(), account);
        // The result goes back against the recorded sign-in intent, with RESULT_OK and the account
        // under the googleSignInAccount extra.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        nextStarted(login, SignLanguagesActivity.class);
        // The stored user is built from the account, e-mail and name, with GOOGLE type and a token
        // from registering the account.
        User user = new LocalDataStore(context).getSignedInUser();
        assertEquals(email, user.getEmail());
        assertEquals("Gabi", user.getName());
        assertEquals(User.LoginType.GOOGLE, user.getLoginType());
        assertNotNull(user.getToken());

        // Started again, the app takes the signed-in Google user from the splash through login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(next(main, LoginActivity.class), SignLanguagesActivity.class);
    }

    @Test
    public void forgotPasswordAnswersUnknownSentAndAlreadySentAndTermsOpenTheirPage() throws Exception {
        ensureEmailUser();
        LoginActivity login = launchToLogin().get();
        // Read without waiting, since the terms click starts its VIEW intent at once.
        click(login, R.string.login_register_terms_link);
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://legal.example/terminos.html", terms.getDataString());

        click(login, R.string.login_forgot_password_link);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // A nanoTime address never registered, so the server answers unknown.
        type(forgot, R.id.loginForgotEmailTextView, "nadie." + System.nanoTime() + "@example.com");
        click(forgot, R.string.login_forgot_password_send);
        awaitToast(R.string.login_forgot_password_invalid);

        type(forgot, R.id.loginForgotEmailTextView, EMAIL);
        click(forgot, R.string.login_forgot_password_send);
        ForgotPasswordConfirmedActivity confirmed = next(forgot, ForgotPasswordConfirmedActivity.class);
        click(confirmed, R.string.forgot_password_confirmed_back);
        // login now names the new LoginActivity, so the following clicks reach the live screen.
        login = next(confirmed, LoginActivity.class);

        // A second request: the mail was already sent, which counts as sent.
        click(login, R.string.login_forgot_password_link);
        forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.loginForgotEmailTextView, EMAIL);
        click(forgot, R.string.login_forgot_password_send);
        nextStarted(forgot, ForgotPasswordConfirmedActivity.class);
        // No wait: nextStarted already waited for the confirmed screen, and the already-sent toast
        // is shown by then.
        assertEquals(context.getString(R.string.login_forgot_password_already_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signLanguageChoiceIsRegisteredStoredAndChangedFromTheMoreTab() throws Exception {
        // Signs in by e-mail first, so the choice is registered for EMAIL's user.
        SignLanguagesActivity languages = signInByEmail();
        click(languages, R.string.sign_language_lensegua);
        nextStarted(languages, HomeActivity.class);
        User user = new LocalDataStore(context).getSignedInUser();
        assertEquals(User.SignLanguage.LENSEGUA_ID, user.getCurrentSignLanguage());
        // The stored language id is this sign language's registration, used below as the parent of
        // its levels.
        Long lenseguaRegister = user.getCurrentLanguageId();
        assertNotNull(lenseguaRegister);
        // The chosen language's catalogue is loaded for the levels grid.
        SyncedCatalogue.await(() -> SyncedCatalogue.onDatabase(() -> DatabaseHolder.getInstance(context).getLevelDao().getLevelsByParent(lenseguaRegister).size() == 3));

        // From login again a user with a language goes straight on to home.
        nextStarted(Robolectric.buildActivity(SignLanguagesActivity.class).setup().get(), HomeActivity.class);

        // The More tab's intent: the screen stays and the choice changes.
        Intent change = new Intent(context, SignLanguagesActivity.class)
                .putExtra("SKIP_IF_LOGGED_IN", false).putExtra("ALLOW_BACK_BUTTON", true);
        languages = Robolectric.buildActivity(SignLanguagesActivity.class, change).setup().get();
        // With SKIP_IF_LOGGED_IN false nothing starts on creation, so the user can choose.
        assertNull(shadowOf(languages).getNextStartedActivity());
        click(languages, R.string.sign_language_lse);
        nextStarted(languages, HomeActivity.class);
        user = new LocalDataStore(context).getSignedInUser();
        assertEquals(User.SignLanguage.LSE_ID, user.getCurrentSignLanguage());
        // A new choice gets its own registration id, different from LENSEGUA's.
        assertNotEquals(lenseguaRegister, user.getCurrentLanguageId());
    }
}
