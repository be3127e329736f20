package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable snapshot of a level row. Fields are final, so an update means a new instance built
 * from these getters. Boxed fields may be null.
 */
public class LevelRecord {
    final Long id;
    final Long lessonId;
    final Long unitId;
    final String name;
    final String key;
    final Status syncStatus;
    final Boolean completed;
    /**
     * Kept apart from completed, so either flag can be set without the other.
     */
    final Boolean unlocked;
    final Date updatedAt;

    public LevelRecord(Long id,
                       Long lessonId,
                       Long unitId,
                       String name,
                       String key,
                       Status syncStatus,
                       Boolean completed,
                       Boolean unlocked,
                       Date updatedAt) {
        this.id = id;
        this.lessonId = lessonId;
        this.unitId = unitId;
        this.name = name;
        this.key = key;
        this.syncStatus = syncStatus;
        this.completed = completed;
        this.unlocked = unlocked;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Long getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public Status getSyncStatus() {
        return syncStatus;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }
}
