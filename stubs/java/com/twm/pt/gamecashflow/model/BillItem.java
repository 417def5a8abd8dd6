// Stand-in for the carrier billing SDK's bill item: the goods and order of a pay call.
package com.twm.pt.gamecashflow.model;

/**
 * What a pay call was for.
 */
public class BillItem {
    private final String goodsId;
    private final String orderId;

    public BillItem(String goodsId, String orderId) {
        this.goodsId = goodsId;
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "BillItem{goodsId=" + goodsId + ", orderId=" + orderId + "}";
    }
}
