/*
 * Builds the shared starting state for the app's integration tests by talking to the learning
 * server through the app's own request and listener classes, so each step takes the same path the
 * screens use. Answers arrive on the main looper, so each request is followed by await, which
 * idles that looper; database reads go through onDatabase. signIn must run first, because sync and
 * awaitFirstLevel depend on the server it starts and the user it stores.
 */
package com.ralbenor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.login.LoginRequest;
import com.ralbenor.common.TextEncryptor;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.f.country.CountryItem;
import com.ralbenor.f.country.RegisterCountryErrorListener;
import com.ralbenor.f.country.RegisterCountrySuccessListener;
import com.ralbenor.f.register.RegisterErrorListener;
import com.ralbenor.f.register.RegisterSuccessListener;
import com.ralbenor.f.register.RegisterUserInfo;
import com.ralbenor.model.User;
import com.ralbenor.net.login.LoginErrorListener;
import com.ralbenor.net.login.LoginResult;
import com.ralbenor.net.login.LoginSuccessListener;
import com.ralbenor.sync.LoadCatalogueTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.LearningServer;

/**
 * Test fixture: a signed-in user with the catalogue synced.
 * - signIn(context): starts the server stand-in, empties the database, registers a fresh RALBENOR
 *   user (password PASSWORD), logs in, registers ASL (language 1 of stubs/server/catalogue.txt)
 *   through ApiRequests and stores the User as LoginActivity does (no catalogue yet).
 * - sync(context): signIn, then the app's own LoadCatalogueTask (what the levels grid's
 *   pull-to-refresh runs), until lesson 111 and its words are SYNCED with their media in filesDir.
 * The catalogue then holds level 11 (lesson 111 unlocked, words 1111-1116 as w1111.jpg ...;
 * lesson 112 locked), level 12 locked and phrase level 13 locked. Also: await (runs the main
 * looper until a condition holds), onDatabase (Room work off the main thread), pullToRefresh.
 */
public final class SyncedCatalogue {

    /**
     * Ids fixed by the server's catalogue data that tests address directly; level 11, for example,
     * holds lessons 111 and 112.
     */
    public static final long FIRST_LEVEL = 11L, FIRST_LESSON = 111L, LOCKED_LESSON = 112L, SECOND_LEVEL = 12L, PHRASE_LEVEL = 13L;

    /** The user's password as typed (the server keeps it through TextEncryptor). */
    public static final String PASSWORD = "secreto1";

    /** The stored user (token, ASL, register id as its current language id). */
    public final User user;

    private SyncedCatalogue(User user) {
        this.user = user;
    }

    /**
     * The register id the server returned for the sign-language registration; unboxing throws a
     * NullPointerException if it was never set.
     */
    public long registerId() {
        return user.getCurrentLanguageId();
    }

    /** Keeps the one outcome a listener hands its callback. */
    private static class Outcome<T> implements ResponseCallback<T> {
        /**
         * done is set by both branches, so await also ends on a failure; after an error value
         * stays null.
         */
        boolean done;
        T value;

        @Override
        public void onSuccess(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onError() {
            done = true;
        }
    }

    /** Runs the main looper, where Volley and AsyncTask results arrive, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 15 s wall-clock limit; the 20 ms sleep lets work on other threads, such as Volley's
        // network threads, move on between idles.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("Not reached in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs work on a worker thread (Room refuses the main one). */
    public static <T> T onDatabase(Callable<T> work) throws Exception {
        // A fresh single thread for each call, shut down afterwards; get rethrows a failure of the
        // work wrapped in an ExecutionException.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            return io.submit(work).get();
        } finally {
            io.shutdown();
        }
    }

    /** What a user's swipe on a SwipeRefreshLayout ends in: its OnRefreshListener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is SwipeRefreshLayout's private field holding the listener set by
        // setOnRefreshListener; reading it by reflection runs that listener without simulating a
        // drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real swipe does before the listener runs, so code
        // that later clears it finds it on.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static SyncedCatalogue signIn(Context context) throws Exception {
        LearningServer.start();
        AppDatabase db = DatabaseHolder.getInstance(context);
        // Rows left by earlier tests are cleared off the main thread, so later waits see only this
        // run's data.
        onDatabase(() -> {
            db.clearAllTables();
            return null;
        });
        LocalDataStore dataStore = new LocalDataStore(context);
        String deviceId = dataStore.getOrCreateDeviceId();
        // nanoTime gives each run a new email, so repeated runs against the same server do not hit
        // an existing account.
        String email = "cat." + System.nanoTime() + "@example.com";
        // Encrypted once, as the app does, and the same text is sent to both registration and
        // login.
        String password = new TextEncryptor().encrypt(PASSWORD);

        Outcome<String> registered = new Outcome<>();
        ApiRequests.registerUser(context, new RegisterUserInfo("ES", deviceId, "Cat", "GTM", email, password),
                new RegisterSuccessListener(context, registered, R.string.login_register_already_exists, R.string.login_register_error),
                new RegisterErrorListener(context, registered, true, R.string.login_register_error));
        // Each request waits for its answer before the next one, since login needs the registered
        // user and the language registration needs the login's token.
        await(() -> registered.done);

        Outcome<LoginResult> login = new Outcome<>();
        ApiRequests.checkLogin(context, new LoginRequest(deviceId, email, password, "ES"),
                new LoginSuccessListener(context, login, R.string.login_invalid_user_password, R.string.login_error),
                new LoginErrorListener(context, login, true, R.string.login_error));
        await(() -> login.done);
        String token = login.value.getToken();

        Outcome<Long> country = new Outcome<>();
        ApiRequests.registerCountry(context, new CountryItem("ES", deviceId, token, email, 1),
                new RegisterCountrySuccessListener(context, country, R.string.login_error),
                new RegisterCountryErrorListener(context, country, true, R.string.login_error));
        await(() -> country.done);

        User user = new User(email, "UNKNOWN", User.LoginType.RALBENOR, token);
        user.setCurrentSignLanguage(User.SignLanguage.ASL_ID);
        user.setCurrentLanguageId(country.value);
        dataStore.setSignedInUser(user);
        return new SyncedCatalogue(user);
    }

    public static SyncedCatalogue sync(Context context) throws Exception {
        SyncedCatalogue signedIn = signIn(context);
        // The task returns at once; awaitFirstLevel then waits for the download to land.
        new LoadCatalogueTask(context).execute();
        awaitFirstLevel(context);
        return signedIn;
    }

    /** Waits until lesson 111 and its words are SYNCED, with the words' media in filesDir. */
    public static void awaitFirstLevel(Context context) throws Exception {
        AppDatabase db = DatabaseHolder.getInstance(context);
        await(() -> onDatabase(() -> {
            LessonRecord lesson = db.getLessonDao().getLessonById(FIRST_LESSON);
            List<LessonSummaryRecord> words = db.getWordDao().findWordsByLessonId(FIRST_LESSON);
            // An empty word list counts as not synced, so the wait cannot end before the words are
            // stored.
            boolean synced = lesson != null && lesson.getSyncStatus() == Status.SYNCED && !words.isEmpty();
            for (LessonSummaryRecord word : words) {
                // &= keeps the flag false once any word is unsynced or lacks its file; the file
                // name is the short id plus the extension, e.g. w1111 + .jpg.
                synced &= word.getSyncStatus() == Status.SYNCED && new File(context.getFilesDir(), word.getShortId() + word.getExtension()).exists();
            }
            return synced;
        }));
    }
}
