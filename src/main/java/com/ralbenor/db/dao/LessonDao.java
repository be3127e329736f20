/*
 * Declares the lesson queries: lessons of one level or of several levels, one lesson by id, the
 * latest unlocked lesson of a level, plus insert, full update and a status-only update.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;
import java.util.List;

public interface LessonDao {

    List<LessonRecord> getLessonsByLevel(Long parentId);

    LessonRecord getLatestUnlockedLesson(Long parentId);

    LessonRecord getLessonById(Long id);

    List<LessonRecord> getLessonsByLevels(Long[] ids);

    long insert(LessonRecord lesson);

    int update(LessonRecord lesson);

    void updateStatus(Long id, Status status, Date updatedAt);
}
