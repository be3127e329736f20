/*
 * Drives the app from its launcher intent through every screen it opens by itself and saves a
 * screenshot of the one where it stops. Each round builds the activity the last started intent
 * names and destroys the previous one if it was finishing. It then advances the main looper in
 * half-second steps until a new start appears. The loop ends when a screen starts nothing within
 * its ticks or after 20 screens.
 */
package com.ralbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric: launches the manifest's launcher activity, lets the app go on by
 * itself (each activity it starts is started in turn) and saves a screenshot of the screen it
 * reaches as target/start-app.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        server.LearningServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = null;

        // Follow every activity the app starts, giving each screen up to 10 s of the app's own time.
        for (int i = 0; i < 20 && intent != null; i++) {
            // The class is loaded from the intent's component name, so any activity the app starts
            // can be built without naming it here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("StartApp: " + screen.getName());
            // Only an activity that called finish is torn down; one still running stays alive
            // beneath the next.
            if (controller != null && controller.get().isFinishing()) {
                controller.pause().stop().destroy();
            }
            controller = Robolectric.buildActivity(screen, intent).setup();

            Intent next = null;
            // idleFor moves the looper's clock as well as running due tasks, so delayed starts
            // such as a splash timer fire without real waiting.
            for (int tick = 0; tick < 20 && next == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = shadowOf(controller.get()).getNextStartedActivity();
            }
            intent = next;
        }

        // The last controller holds the screen reached; drawing its decor view gives real pixels
        // because the class runs in NATIVE graphics mode, and a window of zero size would make
        // createBitmap throw.
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: screenshot of " + controller.get().getClass().getName() + " in " + png.getAbsolutePath());
    }
}
