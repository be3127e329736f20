/*
 * Builds a component runtime holding the user-agent publisher's component and one library version.
 * It then checks that the user agent joins that version with one registered through the global
 * registrar, writing each pair as name/version and separating the pairs with a space.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;

/** LibraryUserAgentPublisher built by firebase-common's component container from its component(), as FirebaseApp's runtime does. */
public class UserAgentTest {

    @Test
    public void joinsTheRegisteredVersions() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryUserAgentPublisher.component(), LibraryVersionComponent.create("fire-core", "19.3.0"));
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("fire-games", "1.0");

        assertEquals("fire-core/19.3.0 fire-games/1.0", runtime.get(UserAgentPublisher.class).getUserAgent());
    }
}
