package com.ralbenor.api.level;

import com.ralbenor.api.ResourceInfo;

public class Level extends ResourceInfo {

    private Long levelId;

    /**
     * levelId is the only field of its own; the other four arguments go to ResourceInfo in this
     * order.
     */
    public Level (String name, String level, String path, String type, Long levelId) {
        super(name, level, path, type);
        this.levelId = levelId;
    }

    public Long getLevelId () {
        return levelId;
    }
}
