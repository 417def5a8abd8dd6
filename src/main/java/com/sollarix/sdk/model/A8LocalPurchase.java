/*
 * Holds one pending notification. The identity fields are fixed by the constructor; times,
 * lastTime and postFlag have setters and are exactly the columns DBUtil.updatePurchase writes
 * back.
 */
package com.sollarix.sdk.model;

/**
 * A paid order whose notification to the SDK server is still pending (a row of a8Orders).
 * postFlag 0 means "post again", 1 means "posted, delete".
 */
public class A8LocalPurchase {
    private String payType;
    private String sdkOrderId;
    /**
     * The price is kept as a string, the same way DBUtil stores and reads it.
     */
    private String price;
    private int times;
    private long lastTime;
    /**
     * The constructor does not set it, so a new object starts at 0; DBUtil.getAllPurchase sets it
     * from the row.
     */
    private int postFlag;

    public A8LocalPurchase(String payType, String sdkOrderId, String price, int times, long lastTime) {
        this.payType = payType;
        this.sdkOrderId = sdkOrderId;
        this.price = price;
        this.times = times;
        this.lastTime = lastTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getPrice() {
        return price;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getPostFlag() {
        return postFlag;
    }

    public void setPostFlag(int postFlag) {
        this.postFlag = postFlag;
    }
}
