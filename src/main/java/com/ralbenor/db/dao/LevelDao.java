/*
 * Declares the level queries: levels under a parent, the latest level of a parent, one level by
 * id, plus insert, full update and a status-and-timestamp update.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;
import java.util.List;

public interface LevelDao {

    List<LevelRecord> getLevelsByParent(Long parentId);

    LevelRecord getLatestLevel(Long parentId);

    LevelRecord getLevelById(Long id);

    long insert(LevelRecord level);

    int update(LevelRecord level);

    void updateStatus(Long id, Status status, Date updatedAt);
}
