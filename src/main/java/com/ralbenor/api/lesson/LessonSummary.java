package com.ralbenor.api.lesson;

import com.ralbenor.api.ResourceInfo;

/**
 * Adds two ids to the resource info; both are boxed and stored as given, so either may be null.
 */
public class LessonSummary extends ResourceInfo {

    private Long secondaryId;
    private Long primaryId;

    public LessonSummary (String name, String filename, String resourceType, String resourceURL, Long secondaryId, Long primaryId) {
        super(name, filename, resourceType, resourceURL);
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
