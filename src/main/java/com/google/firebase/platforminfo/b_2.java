package com.google.firebase.platforminfo;

final class b_2 implements com.google.firebase.components.ComponentFactory {
    /**
     * This is the single shared instance that b() always returns.
     */
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.ComponentFactory b() {
        return a;
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return new c(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
