package com.bellalia.wwhappy.data;

/**
 * EventBus event from an IM notice of an activity (actId): bizType "zzl_submit_paper_count"
 * carries the count of sent papers, "zzl_prize_result" the user's amount, rank (seq), score and
 * the number of winners.
 */
public class WWHappyEvent {
    private String bizType;
    private long ts;
    private int count;
    private String actId;
    private String unit;
    private int amount;
    private int seq;
    private int score;
    private int winnerCount;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }
}
