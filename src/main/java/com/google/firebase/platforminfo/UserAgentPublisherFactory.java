/*
 * A stateless singleton factory that the container calls to build a LibraryUserAgentPublisher from
 * the container's LibraryVersion set and the global version registrar.
 */
package com.google.firebase.platforminfo;

final class UserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {
    /**
     * This is the single shared instance that getInstance() always returns.
     */
    private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private UserAgentPublisherFactory() {
    }

    public static com.google.firebase.components.ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return new LibraryUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
