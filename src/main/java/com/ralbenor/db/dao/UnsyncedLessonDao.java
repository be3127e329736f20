/*
 * The contract for the UnsyncedLesson table, keyed by lesson id; UnsyncedLessonDaoImpl implements
 * it.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.UnsyncedLesson;

import java.util.List;

/**
 * Data access for lesson completions waiting to be sent; one row per lesson.
 */
public interface UnsyncedLessonDao {

    List<UnsyncedLesson> getAll();

    UnsyncedLesson getById(Long lessonId);

    long insert(UnsyncedLesson unsyncedLesson);

    int update(UnsyncedLesson unsyncedLesson);

    /**
     * The implementation returns the number of rows removed, or 0 when none had this id.
     */
    int deleteById(Long lessonId);
}
