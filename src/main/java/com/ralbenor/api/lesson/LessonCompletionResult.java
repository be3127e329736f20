/*
 * Holds the outcome of reporting a finished lesson. Every field is boxed and stored as given, so
 * null passes through unchanged, and callers should check for null before unboxing.
 */
package com.ralbenor.api.lesson;

public class LessonCompletionResult {

    private Boolean refresh;
    private Boolean unblocked;
    private Long levelId;
    private Long lessonId;

    public LessonCompletionResult (Boolean refresh, Boolean unblocked, Long levelId, Long lessonId) {
        this.refresh = refresh;
        this.unblocked = unblocked;
        this.levelId = levelId;
        this.lessonId = lessonId;
    }

    public Long getLessonId () {
        return lessonId;
    }

    public Long getLevelId () {
        return levelId;
    }

    public Boolean getUnblocked () {
        return unblocked;
    }

    public Boolean getRefresh () {
        return refresh;
    }
}
