/*
 * Resource info plus a sign language id and a level id. Both ids are boxed and stored as given, so
 * null passes through. The first four arguments go to ResourceInfo in the same order.
 */
package com.ralbenor.api.lesson;

import com.ralbenor.api.ResourceInfo;

public class LessonSummary extends ResourceInfo {

    private Long signLanguageId;
    private Long levelId;

    public LessonSummary (String language, String deviceId, String userToken, String userEmail, Long signLanguageId, Long levelId) {
        super(language, deviceId, userToken, userEmail);
        this.signLanguageId = signLanguageId;
        this.levelId = levelId;
    }

    public Long getLevelId () {
        return levelId;
    }

    public Long getSignLanguageId () {
        return signLanguageId;
    }
}
