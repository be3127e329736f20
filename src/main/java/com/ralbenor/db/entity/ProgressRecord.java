package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable phrase row with the same fields as LessonSummaryRecord; its parent is the phrase's
 * level. Fields are final, so a changed row must be rebuilt through the constructor. Boxed
 * values may be null.
 */
public class ProgressRecord extends LessonSummaryRecord {
    public ProgressRecord(Long id,
                          Long parentId,
                          Long order,
                          String shortId,
                          String name,
                          Status syncStatus,
                          String extension,
                          Date updatedAt) {
        super(id, parentId, order, shortId, name, syncStatus, extension, updatedAt);
    }
}
