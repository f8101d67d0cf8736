package com.bellalia.wwhappy.data;

/**
 * The user's result in an activity: score, rank (seq, 0 = no rank), red packet amount
 * (0 = no award) and how many won.
 */
public class HappyActResult {
    public int score;
    public int seq;
    public int amount;
    public int winnerCount;

    public int getAmount() {
        return amount;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public int getSeq() {
        return seq;
    }
}
