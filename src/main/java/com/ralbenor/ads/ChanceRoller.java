/*
 * Gives yes/no draws from one shared Random, with one roll method per chance field; each method
 * returns true when a uniform value in [0, 1) is at or below that field's chance.
 */
package com.ralbenor.ads;

import java.util.Random;

public class ChanceRoller {
    //Success chances for each ad
    private double chance = 0.66; //66%
    private double endingAdChance = 0.66;
    private double exitAdChance = 0.66;
    private double chanceF = 1;
    private double chanceB = 1;
    private double chanceA = 1;

    private Random random;

    //Constructor
    public ChanceRoller() {
        this.random = new Random();
    }

    // Rollers for every ad
    public boolean roll() {
        // With chance at 0.66, draws from 0 up to 0.66 succeed, so about two rolls in three return
        // true.
        return random.nextDouble() <= this.chance;
    }

    public boolean rollEndingAd() {
        return random.nextDouble() <= this.endingAdChance;
    }

    public boolean rollExitAd() {
        return random.nextDouble() <= this.exitAdChance;
    }

    /**
     * Because nextDouble never reaches 1, rollA, rollB and rollF always return true while their
     * chances stay at 1.
     */
    public boolean rollB() {
        return random.nextDouble() <= this.chanceB;
    }

    public boolean rollA() {
        return random.nextDouble() <= this.chanceA;
    }

    public boolean rollF() {
        return random.nextDouble() <= this.chanceF;
    }


}
