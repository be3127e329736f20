/*
 * Holds one lesson row's display data. The id, name, unlock flag, sync status and lives lost are
 * fixed at construction. The expanded flag starts false and is the only state that changes later,
 * through setExpanded, which the adapter's toggleExpanded uses.
 */
package com.ralbenor.lesson;

import com.ralbenor.db.model.enums.Status;

public class LessonItem {

    private Long lessonId;
    private String name;
    private boolean unlocked;
    private boolean expanded;
    private Status status;
    /**
     * The adapter turns this count into stars: 0 gives three, 1 gives two, 2 gives one, and
     * anything else gives none.
     */
    private int lostLivesCount;

    public LessonItem(Long lessonId, String name, boolean unlocked, Status status,
                      int lostLivesCount) {
        this.lessonId = lessonId;
        this.name = name;
        this.unlocked = unlocked;
        this.status = status;
        this.lostLivesCount = lostLivesCount;
        this.expanded = false;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public int getLostLivesCount() {
        return lostLivesCount;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
