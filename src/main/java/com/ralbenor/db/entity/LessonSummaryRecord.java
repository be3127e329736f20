package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable row returned by both the lesson word query and the lesson mistake query. Fields are
 * final, so the records in a list cached by the loaders cannot be changed. Boxed fields may be
 * null.
 */
public class LessonSummaryRecord {
    final Long id;
    final Long lessonId;
    final Long unitId;
    final String name;
    final String key;
    final Status syncStatus;
    final String title;
    final Date updatedAt;

    public LessonSummaryRecord(Long id,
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

    public String getName() {
        return name;
    }

    public Status getSyncStatus() {
        return syncStatus;
    }

    public Date getUpdatedAt() {
        return updatedAt;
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
}
