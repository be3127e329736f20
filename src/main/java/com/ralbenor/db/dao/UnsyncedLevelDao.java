/*
 * Declares the store of pending level completions, keyed by level id: list all, look one up, add
 * one and delete by id, each as a SyncTimestamp.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.SyncTimestamp;

import java.util.List;

/**
 * Data access for level completions waiting to be sent; one row per level.
 */
public interface UnsyncedLevelDao {

    List<SyncTimestamp> getAll();

    SyncTimestamp getById(Long levelId);

    long insert(SyncTimestamp unsyncedLevel);

    int deleteById(Long levelId);
}
