/*
 * Immutable pair of an id and the time it was synced, both set once by the constructor; either may
 * be null.
 */
package com.ralbenor.db.entity;

import java.util.Date;

public class SyncTimestamp {
    final Long id;
    final Date syncedAt;

    public SyncTimestamp(Long id, Date syncedAt) {
        this.id = id;
        this.syncedAt = syncedAt;
    }

    public Long getId() {
        return id;
    }

    public Date getSyncedAt() {
        return syncedAt;
    }
}
