package com.syrivel.infrastructure.android.myscore;

/**
 * The rank server's answer. Field names match the JSON keys.
 */
public class MyRankResponse {

    /**
     * "success" when userRank holds the rank.
     */
    public String result;
    public String userRank;
    public String failureReason;
}
