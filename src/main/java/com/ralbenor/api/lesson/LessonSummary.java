package com.ralbenor.api.lesson;

import com.ralbenor.api.ResourceInfo;

/**
 * Adds two ids to the resource info; both are boxed and stored as given, so either may be null.
 */
public class LessonSummary extends ResourceInfo {

    private Long secondaryId;
    private Long primaryId;

    public LessonSummary (String language, String deviceId, String userToken, String userEmail, Long secondaryId, Long primaryId) {
        super(language, deviceId, userToken, userEmail);
        this.secondaryId = secondaryId;
        this.primaryId = primaryId;
    }

    public Long getPrimaryId () {
        return primaryId;
    }

    public Long getSecondaryId () {
        return secondaryId;
    }
}
