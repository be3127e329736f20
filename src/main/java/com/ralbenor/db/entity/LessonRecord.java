/*
 * Immutable lesson row: a lesson points to its level through levelId and carries its order, short
 * id, name, sync status, unlocked flag, lives lost count and update time. Every field is final and
 * set only by the constructor, so a change means building a new record from the old one's getters,
 * as UpdateLivesLostTask does for the lives lost count. Boxed fields may be null, so callers that
 * unbox them need to check first.
 */
package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

public class LessonRecord {
    final Long id;
    final Long levelId;
    final Long order;
    final String shortId;
    final String name;
    final Status syncStatus;
    final Boolean unlocked;
    final Integer livesLostCount;
    final Date updatedAt;

    public LessonRecord(Long id,
                        Long levelId,
                        Long order,
                        String shortId,
                        String name,
                        Status syncStatus,
                        Boolean unlocked,
                        Integer livesLostCount,
                        Date updatedAt) {
        this.id = id;
        this.levelId = levelId;
        this.order = order;
        this.shortId = shortId;
        this.name = name;
        this.syncStatus = syncStatus;
        this.unlocked = unlocked;
        this.livesLostCount = livesLostCount;
        this.updatedAt = updatedAt;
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

    public Long getLevelId() {
        return levelId;
    }

    public Integer getLivesLostCount() {
        return livesLostCount;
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

    public Boolean getUnlocked() {
        return unlocked;
    }
}
