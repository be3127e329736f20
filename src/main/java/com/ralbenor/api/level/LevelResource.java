package com.ralbenor.api.level;

/**
 * One level from the server: name holds its short id, key its title, completed the master-level
 * flag.
 */
public class LevelResource {

    private long id;
    private long unitId;
    private String name;
    private String key;
    private boolean completed;
    private boolean unlocked;

    public LevelResource (long id, long unitId, String name, String key, boolean completed, boolean unlocked) {
        this.id = id;
        this.unitId = unitId;
        this.name = name;
        this.key = key;
        this.completed = completed;
        this.unlocked = unlocked;
    }

    public long getId () {
        return id;
    }

    public long getUnitId () {
        return unitId;
    }

    public String getName () {
        return name;
    }

    public String getKey () {
        return key;
    }

    public boolean isCompleted () {
        return completed;
    }

    public boolean isUnlocked () {
        return unlocked;
    }
}
