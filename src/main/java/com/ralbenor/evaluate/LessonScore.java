package com.ralbenor.evaluate;

/**
 * One question type of the quiz: its layout, its timer in milliseconds and the weight with which
 * it is picked.
 */
public class LessonScore {

    private int layoutId;
    private int timerMillis;
    private double weight;

    public LessonScore(int layoutId, int timerMillis, double weight) {
        this.layoutId = layoutId;
        this.timerMillis = timerMillis;
        this.weight = weight;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public double getWeight() {
        return weight;
    }

    public int getTimerMillis() {
        return timerMillis;
    }
}
