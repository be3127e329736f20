package com.ralbenor.f.phrase;

/**
 * One phrase of a master level: lessonId holds the level id, unitId the order, name the short id,
 * key the phrase text and title the file extension.
 */
public class PhraseResource {

    private Long id;
    private long lessonId;
    private long unitId;
    private String name;
    private String key;
    private String title;

    public PhraseResource(Long id, long lessonId, long unitId, String name, String key, String title) {
        this.id = id;
        this.lessonId = lessonId;
        this.unitId = unitId;
        this.name = name;
        this.key = key;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
