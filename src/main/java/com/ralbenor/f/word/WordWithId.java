package com.ralbenor.f.word;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo with a boxed Long lessonId, which may be null.
 */
public class WordWithId extends ResourceInfo {

    private Long lessonId;

    public WordWithId(String language, String deviceId, String userToken, String userEmail, Long lessonId) {
        super(language, deviceId, userToken, userEmail);
        this.lessonId = lessonId;
    }

    public Long getLessonId() {
        return lessonId;
    }
}
