package com.google.firebase.h;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c implements h {
    private final String a;
    private final d b;

    c(Set<f> infos, d provider) {
        this.a = d(infos);
        this.b = provider;
    }

    public static com.google.firebase.components.d<h> b() {
        com.google.firebase.components.d.b_2 builder = com.google.firebase.components.d.a(h.class);
        builder.b(n.f(f.class));
        builder.e(b_2.b());
        return builder.c();
    }

    /**
     * Entries are joined as "b()/c()" pairs with one space between them, so two entries give "x/1
     * y/2". An empty set gives "".
     */
    private static String d(Set<f> infos) {
        StringBuilder sb = new StringBuilder();
        Iterator<f> iterator = infos.iterator();

        while (iterator.hasNext()) {
            f info = iterator.next();
            sb.append(info.b()).append('/').append(info.c());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    public String a() {
        // The space is added only when there are entries, so the result never ends with a stray
        // space.
        String heartbeats = this.b.b().isEmpty() ? "" : " " + d(this.b.b());
        return this.a + heartbeats;
    }
}
