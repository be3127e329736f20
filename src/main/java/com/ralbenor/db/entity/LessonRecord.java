package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable snapshot of a lesson row. Every field is final, so a change means building a new
 * record from the old getters, as UpdateLivesLostTask does. Boxed fields may hold null.
 */
public class LessonRecord {
    final Long id;
    final Long lessonId;
    final Long unitId;
    final String name;
    final String key;
    /**
     * UpdateLivesLostTask writes this as SYNCED when it stores a new lives-lost count.
     */
    final Status syncStatus;
    final Boolean completed;
    final Integer livesLostCount;
    final Date updatedAt;

    public LessonRecord(Long id,
                        Long lessonId,
                        Long unitId,
                        String name,
                        String key,
                        Status syncStatus,
                        Boolean completed,
                        Integer livesLostCount,
                        Date updatedAt) {
        this.id = id;
        this.lessonId = lessonId;
        this.unitId = unitId;
        this.name = name;
        this.key = key;
        this.syncStatus = syncStatus;
        this.completed = completed;
        this.livesLostCount = livesLostCount;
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

    public Long getLessonId() {
        return lessonId;
    }

    public Integer getLivesLostCount() {
        return livesLostCount;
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

    public Boolean getCompleted() {
        return completed;
    }
}
