package com.ralbenor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralbenor.R;
import com.ralbenor.common.TextEncryptor;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.f.register.RegisterErrorListener;
import com.ralbenor.f.register.RegisterSuccessListener;
import com.ralbenor.f.register.RegisterUserInfo;
import com.ralbenor.model.UserProfile;
import com.ralbenor.net.login.LoginErrorListener;
import com.ralbenor.net.login.LoginResult;
import com.ralbenor.net.login.LoginSuccessListener;
import com.ralbenor.api.login.LoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.LearningServer;

/**
 * The account and download requests, through the app's own ApiRequests and listeners, against the
 * learning server's stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /** Keeps the one outcome a listener hands its callback. */
    private static class Outcome<T> implements ResponseCallback<T> {
        boolean done;
        boolean failed;
        T value;

        @Override
        public void onSuccess(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onError() {
            failed = true;
            done = true;
        }
    }

    @Before
    public void startServer() {
        LearningServer.start();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("No answer in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Outcome<LoginResult> login(Context context, String email, String password) throws Exception {
        Outcome<LoginResult> outcome = new Outcome<>();
        ApiRequests.checkLogin(context, new LoginRequest("device-1", email, password, "ES"),
                new LoginSuccessListener(context, outcome, R.string.login_invalid_user_password, R.string.login_error),
                new LoginErrorListener(context, outcome, true, R.string.login_error));
        await(() -> outcome.done);
        return outcome;
    }

    @Test
    public void registersLogsInAndDownloadsAWordFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TextEncryptor encryptor = new TextEncryptor();
        // New on every run, should the server already run with earlier users.
        String email = "ana." + System.nanoTime() + "@example.com";

        Outcome<String> registered = new Outcome<>();
        ApiRequests.registerUser(context, new RegisterUserInfo("ES", "device-1", "Ana", "GTM", email, encryptor.encrypt("secreto1")),
                new RegisterSuccessListener(context, registered, R.string.login_register_already_exists, R.string.login_register_error),
                new RegisterErrorListener(context, registered, true, R.string.login_register_error));
        await(() -> registered.done);
        assertNotNull(registered.value);

        assertTrue(login(context, email, encryptor.encrypt("otra-clave")).failed);
        // Only the server's exact failure text gets this toast; any other text gets login_error.
        assertEquals(context.getString(R.string.login_invalid_user_password), ShadowToast.getTextOfLatestToast());
        assertNotNull(login(context, email, encryptor.encrypt("secreto1")).value.getToken());

        // The rows the download marks as synced: lesson "Saludos" and its word "hola" (catalogue.txt).
        AppDatabase db = DatabaseHolder.getInstance(context);
        ExecutorService io = Executors.newSingleThreadExecutor();
        io.submit(() -> {
            db.clearAllTables();
            db.getLessonDao().insert(new LessonRecord(111L, 11L, 1L, "0001", "Saludos", Status.SYNCING, true, -1, new Date()));
            db.getWordDao().insert(new LessonSummaryRecord(1111L, 111L, 1L, "w1111", "hola", Status.SYNCING, ".jpg", new Date()));
        }).get();

        ApiRequests.queueFileDownloads(context, Collections.singletonList(
                new UserProfile(1111L, ".jpg", "ASL/00001/0001/hola.jpg", "w1111.jpg")));
        await(() -> io.submit(() -> db.getWordDao().getById(1111L).getSyncStatus() == Status.SYNCED).get());
        io.shutdown();

        byte[] image = Files.readAllBytes(new File(context.getFilesDir(), "w1111.jpg").toPath());
        assertEquals((byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
    }
}
