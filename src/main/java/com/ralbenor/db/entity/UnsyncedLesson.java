/*
 * Takes its three values once through the constructor and exposes them only through getters; any
 * of them may be null, since all are reference types.
 */
package com.ralbenor.db.entity;

import java.util.Date;

/**
 * Immutable lesson completion waiting to be sent: the lesson id, the lives lost in it and when it
 * was recorded.
 */
public class UnsyncedLesson {
    /**
     * Package-private rather than private, so other classes in com.ralbenor.db.entity can read
     * these fields directly.
     */
    final Long lessonId;
    final Integer livesLostCount;
    final Date updatedAt;

    public UnsyncedLesson(Long lessonId, Integer livesLostCount, Date updatedAt) {
        this.lessonId = lessonId;
        this.livesLostCount = livesLostCount;
        this.updatedAt = updatedAt;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Integer getLivesLostCount() {
        return livesLostCount;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
