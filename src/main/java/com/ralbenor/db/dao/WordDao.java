/*
 * Declares reads of words by lesson, by id and by name search, plus insert, full update and a
 * status-and-time update, all in LessonSummaryRecord form.
 */
package com.ralbenor.db.dao;

import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;
import java.util.List;

/**
 * Data access for the words of lessons.
 */
public interface WordDao {

    /**
     * The words of one lesson in word_order.
     */
    List<LessonSummaryRecord> findWordsByLessonId(Long lessonId);

    /**
     * Same order as findWordsByLessonId, but returns only the first limit words.
     */
    List<LessonSummaryRecord> getWordsByLesson(Long lessonId, int limit);

    /**
     * At most 15 words of one sign language whose name matches the LIKE pattern; an empty pattern
     * matches every word.
     */
    List<LessonSummaryRecord> searchWords(String pattern, Long signLanguageId);

    LessonSummaryRecord getById(Long id);

    long insert(LessonSummaryRecord word);

    int update(LessonSummaryRecord word);

    void updateStatus(Long id, Status status, Date updatedAt);
}
