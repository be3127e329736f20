package com.ralbenor.evaluate;

/**
 * Immutable score holder. The score is taken as given, not computed from the two counts.
 */
public class LessonScore {

    private int totalWords;
    private int correctWords;
    private double score;

    public LessonScore(int totalWords, int correctWords, double score) {
        this.totalWords = totalWords;
        this.correctWords = correctWords;
        this.score = score;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public double getScore() {
        return score;
    }

    public int getCorrectWords() {
        return correctWords;
    }
}
