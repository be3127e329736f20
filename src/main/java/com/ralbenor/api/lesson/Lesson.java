/*
 * Value object for one lesson as parsed from a lessons response: its ids, the level it belongs to,
 * its position, whether it is unblocked and its medal number. Fields are set only in the
 * constructor and there are no setters, so an instance doesn't change after it is built.
 */
package com.ralbenor.api.lesson;

public class Lesson {

    private long lessonId;
    private long levelId;
    private long order;
    private String shortId;
    private String name;
    private boolean unblocked;
    private int medal;

    public Lesson (long lessonId, long levelId, long order, String shortId, String name, boolean unblocked, int medal) {
        this.lessonId = lessonId;
        this.levelId = levelId;
        this.order = order;
        this.shortId = shortId;
        this.name = name;
        this.unblocked = unblocked;
        this.medal = medal;
    }

    public long getLessonId () {
        return lessonId;
    }

    public String getName () {
        return name;
    }

    public long getOrder () {
        return order;
    }

    public long getLevelId () {
        return levelId;
    }

    public int getMedal () {
        return medal;
    }

    public String getShortId () {
        return shortId;
    }

    public boolean isUnblocked () {
        return unblocked;
    }
}
