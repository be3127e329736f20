package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c implements UserAgentPublisher {
    private final String a;
    private final GlobalLibraryVersionRegistrar b;

    c(Set<LibraryVersion> infos, GlobalLibraryVersionRegistrar provider) {
        this.a = d(infos);
        this.b = provider;
    }

    public static com.google.firebase.components.Component<UserAgentPublisher> b() {
        com.google.firebase.components.Component.Builder<UserAgentPublisher> builder = com.google.firebase.components.Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(b_2.b());
        return builder.build();
    }

    /**
     * Entries are joined as "getLibraryName()/getVersion()" pairs with one space between them, so
     * two entries give "x/1 y/2". An empty set gives "".
     */
    private static String d(Set<LibraryVersion> infos) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = infos.iterator();

        while (iterator.hasNext()) {
            LibraryVersion info = iterator.next();
            sb.append(info.getLibraryName()).append('/').append(info.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    public String getUserAgent() {
        // The space is added only when there are entries, so the result never ends with a stray
        // space.
        String heartbeats = this.b.getRegisteredVersions().isEmpty() ? "" : " " + d(this.b.getRegisteredVersions());
        return this.a + heartbeats;
    }
}
