/*
 * The contract for reading and writing phrase rows as ProgressRecord objects; PhraseDaoImpl
 * implements it.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.ProgressRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;
import java.util.List;

/**
 * Data access for the phrases of master levels, with the same shapes as LessonDao.
 */
public interface PhraseDao {

    /**
     * The phrases of one level in phrase_order.
     */
    List<ProgressRecord> getPhrasesByLevel(Long levelId);

    /**
     * PhraseDaoImpl returns null when no phrase has this id.
     */
    ProgressRecord getPhraseById(Long id);

    long insert(ProgressRecord phrase);

    int update(ProgressRecord phrase);

    /**
     * Changes only the status and updated_at of one phrase.
     */
    void updateStatus(Long id, Status status, Date updatedAt);
}
