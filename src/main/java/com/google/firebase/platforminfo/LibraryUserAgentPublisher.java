/*
 * Builds a user-agent string of "name/version" pairs from two sources. The first is the
 * LibraryVersion set handed in by the component container, formatted once in the constructor. The
 * second is the global registrar, read again on every getUserAgent() call. component() declares
 * the set dependency and leaves construction to UserAgentPublisherFactory.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryUserAgentPublisher implements UserAgentPublisher {
    private final String componentVersions;
    private final GlobalLibraryVersionRegistrar registrar;

    LibraryUserAgentPublisher(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar registrar) {
        this.componentVersions = toUserAgent(versions);
        this.registrar = registrar;
    }

    /**
     * The set dependency collects every LibraryVersion registered in the container, and the
     * factory passes that set to the constructor.
     */
    public static com.google.firebase.components.Component<UserAgentPublisher> component() {
        com.google.firebase.components.Component.Builder<UserAgentPublisher> builder = com.google.firebase.components.Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(UserAgentPublisherFactory.getInstance());
        return builder.build();
    }

    /**
     * Entries are joined as "getLibraryName()/getVersion()" pairs with one space between them, so
     * two entries give "x/1 y/2". An empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> versions) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            sb.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    /**
     * With componentVersions "a/1" and a registrar holding only b/2, the result is "a/1 b/2".
     * Versions registered after construction still appear, because the registrar is read on each
     * call.
     */
    public String getUserAgent() {
        // The space is added only when there are entries, so the result never ends with a stray
        // space.
        String registeredVersions = this.registrar.getRegisteredVersions().isEmpty() ? "" : " " + toUserAgent(this.registrar.getRegisteredVersions());
        return this.componentVersions + registeredVersions;
    }
}
