/*
 * Immutable level row holding the sign language it belongs to, its order, short id, name, sync
 * status, phrase-level and unlocked flags and update time. Fields are final and set once by the
 * constructor, so altering a level means constructing a new record from the old getters. Boxed
 * values, the two flags included, may be null and need a check before unboxing.
 */
package com.ralbenor.db.entity;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

public class LevelRecord {
    final Long id;
    final Long signLanguageId;
    final Long order;
    final String shortId;
    final String name;
    final Status syncStatus;
    final Boolean phraseLevel;
    /**
     * Kept apart from phraseLevel, so either flag can be set without the other.
     */
    final Boolean unlocked;
    /**
     * Stored exactly as given; the class never sets or refreshes it on its own.
     */
    final Date updatedAt;

    public LevelRecord(Long id,
                       Long signLanguageId,
                       Long order,
                       String shortId,
                       String name,
                       Status syncStatus,
                       Boolean phraseLevel,
                       Boolean unlocked,
                       Date updatedAt) {
        this.id = id;
        this.signLanguageId = signLanguageId;
        this.order = order;
        this.shortId = shortId;
        this.name = name;
        this.syncStatus = syncStatus;
        this.phraseLevel = phraseLevel;
        this.unlocked = unlocked;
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

    public String getShortId() {
        return shortId;
    }

    public Status getSyncStatus() {
        return syncStatus;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Long getSignLanguageId() {
        return signLanguageId;
    }

    public Boolean getPhraseLevel() {
        return phraseLevel;
    }

    public Boolean getUnlocked() {
        return unlocked;
    }
}
