package com.ralbenor.db.entity;

import java.util.Date;

/**
 * Immutable lesson completion waiting to be sent: the lesson id, the lives lost in it (its order)
 * and when it was recorded.
 */
public class UnsyncedLesson {
    final Long lessonId;
    final Integer order;
    final Date updatedAt;

    public UnsyncedLesson(Long lessonId, Integer order, Date updatedAt) {
        this.lessonId = lessonId;
        this.order = order;
        this.updatedAt = updatedAt;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Integer getOrder() {
        return order;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
