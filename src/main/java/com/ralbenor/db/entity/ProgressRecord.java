package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable progress row with the same identifying fields as LessonSummaryRecord. Fields are
 * final, so a changed row must be rebuilt through the constructor. Boxed values may be null.
 */
public class ProgressRecord {
    final Long id;
    final Long lessonId;
    final Long unitId;
    final String name;
    final String key;
    final Status syncStatus;
    /**
     * Title text stored alongside name and key; may be null.
     */
    final String title;
    final Date updatedAt;

    public ProgressRecord(Long id,
                          Long lessonId,
                          Long unitId,
                          String name,
                          String key,
                          Status syncStatus,
                          String title,
                          Date updatedAt) {
        this.id = id;
        this.lessonId = lessonId;
        this.unitId = unitId;
        this.name = name;
        this.key = key;
        this.syncStatus = syncStatus;
        this.title = title;
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Long getId() {
        return id;
    }

    public Long getUnitId() {
        return unitId;
    }

    public String getKey() {
        return key;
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
}
