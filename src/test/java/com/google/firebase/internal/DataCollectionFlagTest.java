/*
 * Checks under Robolectric that DataCollectionFlag's isEnabled follows a stored preference first
 * and is on when neither a preference nor a manifest entry sets it. Each test uses its own app id,
 * and so its own preferences file, so one test's stored value cannot decide the other's result.
 */
package com.google.firebase.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.events.Publisher;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataCollectionFlag built as FirebaseApp builds its data-collection storage: app context, key, the container's Publisher. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionFlagTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A component runtime with an inline executor and no registrars, used only to obtain a
     * Publisher to pass to the constructor.
     */
    private final Publisher publisher = new ComponentRuntime(Runnable::run, Collections.emptyList()).get(Publisher.class);

    @Test
    public void storedPreferenceDecides() {
        context.getSharedPreferences("com.google.firebase.common.prefs:app-1", 0).edit()
                .putBoolean("firebase_data_collection_default_enabled", false).commit();
        assertFalse(new DataCollectionFlag(context, "app-1", publisher).isEnabled());
    }

    @Test
    public void withoutPreferenceOrManifestEntryItIsOn() {
        assertTrue(new DataCollectionFlag(context, "app-2", publisher).isEnabled());
    }
}
