/*
 * Extends the app's application so that, after the app's own start-up, Robolectric's media player
 * accepts the four raw sounds.
 */
package com.ralbenor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The application as the tests and the start command host it (Robolectric takes Test + the
 * manifest's application class): the app's own, with the host's media player knowing the app's
 * res/raw sounds, as a device's does, so MediaPlayer.create returns a player for them.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider returns empty media info for a data source built from one of the four sound
        // resource URIs, and null for any other source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int sound : new int[] {R.raw.correct, R.raw.wrong, R.raw.win, R.raw.lose}) {
                if (source.equals(DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound))) {
                    return new ShadowMediaPlayer.MediaInfo();
                }
            }
            return null;
        });
    }
}
