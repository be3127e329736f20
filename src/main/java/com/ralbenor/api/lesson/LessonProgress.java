package com.ralbenor.api.lesson;

import com.ralbenor.api.ResourceInfo;

/**
 * Resource info plus one lesson's progress. Ids and medal are boxed and stored as given, so null
 * passes through; unblocked is primitive and always has a value.
 */
public class LessonProgress extends ResourceInfo {

    private Long levelId;
    private Long lessonId;
    private Long nextLessonId;
    private Integer medal;
    private boolean unblocked;

    public LessonProgress (String language, String deviceId, String userToken, String userEmail,
                           Long levelId, Long lessonId, Long nextLessonId, Integer medal, boolean unblocked) {
        super(language, deviceId, userToken, userEmail);
        this.levelId = levelId;
        this.lessonId = lessonId;
        this.nextLessonId = nextLessonId;
        this.medal = medal;
        this.unblocked = unblocked;
    }

    public Long getNextLessonId () {
        return nextLessonId;
    }

    public Long getLessonId () {
        return lessonId;
    }

    public Integer getMedal () {
        return medal;
    }

    public Long getLevelId () {
        return levelId;
    }

    public boolean isUnblocked () {
        return unblocked;
    }
}
