package com.ralbenor.api.lesson;

import com.ralbenor.api.ResourceInfo;

/**
 * Resource info plus one lesson's progress. Ids and medal are boxed and stored as given, so null
 * passes through; masterLevel is primitive and always has a value.
 */
public class LessonProgress extends ResourceInfo {

    private Long signLanguageId;
    private Long levelId;
    private Long lessonId;
    private Integer medal;
    private boolean masterLevel;

    public LessonProgress (String language, String deviceId, String userToken, String userEmail,
                           Long signLanguageId, Long levelId, Long lessonId, Integer medal, boolean masterLevel) {
        super(language, deviceId, userToken, userEmail);
        this.signLanguageId = signLanguageId;
        this.levelId = levelId;
        this.lessonId = lessonId;
        this.medal = medal;
        this.masterLevel = masterLevel;
    }

    public Long getLessonId () {
        return lessonId;
    }

    public Long getLevelId () {
        return levelId;
    }

    public Integer getMedal () {
        return medal;
    }

    public Long getSignLanguageId () {
        return signLanguageId;
    }

    public boolean isMasterLevel () {
        return masterLevel;
    }
}
