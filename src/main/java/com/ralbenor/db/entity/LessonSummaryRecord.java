package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable word row; its parent is the word's lesson. Fields are final, so the records in a list
 * cached by the loaders cannot be changed. Boxed fields may be null.
 */
public class LessonSummaryRecord {
    final Long id;
    final Long parentId;
    final Long order;
    final String shortId;
    final String name;
    final Status syncStatus;
    final String extension;
    final Date updatedAt;

    public LessonSummaryRecord(Long id,
                               Long parentId,
                               Long order,
                               String shortId,
                               String name,
                               Status syncStatus,
                               String extension,
                               Date updatedAt) {
        this.id = id;
        this.parentId = parentId;
        this.order = order;
        this.shortId = shortId;
        this.name = name;
        this.syncStatus = syncStatus;
        this.extension = extension;
        this.updatedAt = updatedAt;
    }

    public String getExtension() {
        return extension;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getShortId() {
        return shortId;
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

    public String getName() {
        return name;
    }

    public Long getOrder() {
        return order;
    }
}
