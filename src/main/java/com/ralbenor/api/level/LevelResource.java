/*
 * Holds one level's server fields: identifiers, position, title and two flags. They are set only
 * through the constructor and read through getters.
 */
package com.ralbenor.api.level;

/**
 * One level from the server.
 */
public class LevelResource {

    private long id;
    /**
     * Position used for ordering, kept separate from id.
     */
    private long order;
    private String shortId;
    private String title;
    private boolean masterLevel;
    private boolean unlocked;

    /**
     * Arguments are positional; id and order are both long, so passing them in swapped order still
     * compiles.
     */
    public LevelResource (long id, long order, String shortId, String title, boolean masterLevel, boolean unlocked) {
        this.id = id;
        this.order = order;
        this.shortId = shortId;
        this.title = title;
        this.masterLevel = masterLevel;
        this.unlocked = unlocked;
    }

    public long getId () {
        return id;
    }

    public long getOrder () {
        return order;
    }

    public String getShortId () {
        return shortId;
    }

    public String getTitle () {
        return title;
    }

    public boolean isMasterLevel () {
        return masterLevel;
    }

    public boolean isUnlocked () {
        return unlocked;
    }
}
