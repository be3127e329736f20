package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

/**
 * Immutable progress row with the same identifying fields as LessonSummaryRecord. Fields are
 * final, so a changed row must be rebuilt through the constructor. Boxed values may be null.
 */
public class ProgressRecord extends LessonSummaryRecord {
    public ProgressRecord(Long id,
                          Long lessonId,
                          Long unitId,
                          String name,
                          String key,
                          Status syncStatus,
                          String title,
                          Date updatedAt) {
        super(id, lessonId, unitId, name, key, syncStatus, title, updatedAt);
    }
}
