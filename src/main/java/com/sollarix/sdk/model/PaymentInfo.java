/*
 * Carries one payment order's product, price, currency, player role and server details, plus a
 * flag for whether the pay type is usable, and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, and CREATOR sends unparceling to that constructor.
 */
package com.sollarix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 支付实体
 *
 */
public class PaymentInfo implements Parcelable {
    /**
     * 透传参数
     */
    public String cpParam;
    /**
     * 商品信息
     */
    public String goodsId;
    // 商品金额
    public int price;
    // 汇率
    public String exchangeRate;
    // 币种
    public String currency;
    /**
     * 商品名称
     */
    public String goodsName;
    /**
     * 账号信息
     */
    public String accounts;
    /**
     * 订单id
     */
    public String gameOrderId;
    /**
     * SDK返回的订单id
     */
    public String sdkOrderId;
    /**
     * 支付类型
     */
    public String payType;
    /**
     * 角色id
     */
    public String roleId;
    /**
     * 角色名
     */
    public String roleName;
    /**
     * 服务器id
     */
    public String serverId;
    /**
     * 标识支付渠道是否可用
     */
    public boolean payTypeStatus;

    public PaymentInfo() {
        // A new order starts with its pay type marked usable.
        payTypeStatus = true;
    }

    public PaymentInfo(Parcel in) {
        // This default is always replaced by the final byte read below; the reads follow the write
        // order in writeToParcel, not the declaration order, so authCode comes right after
        // serverId.
        payTypeStatus = true;
        cpParam = in.readString();
        goodsId = in.readString();
        price = in.readInt();
        currency = in.readString();
        goodsName = in.readString();
        accounts = in.readString();
        exchangeRate = in.readString();
        gameOrderId = in.readString();
        sdkOrderId = in.readString();
        payType = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        serverId = in.readString();
        authCode = in.readString();
        // Byte 0 means true and any other byte means false, matching the encoding in
        // writeToParcel.
        payTypeStatus = in.readByte() == 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpParam);
        dest.writeString(goodsId);
        dest.writeInt(price);
        dest.writeString(currency);
        dest.writeString(goodsName);
        dest.writeString(accounts);
        dest.writeString(exchangeRate);
        dest.writeString(gameOrderId);
        dest.writeString(sdkOrderId);
        dest.writeString(payType);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(serverId);
        // authCode is declared last in the class but written here, before the flag, so the
        // constructor reads it at this same position.
        dest.writeString(authCode);
        // The flag is stored inverted: a usable pay type is written as 0 and a disabled one as 1,
        // which reads back as false.
        dest.writeByte((byte) (payTypeStatus ? 0 : 1));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
    public String authCode;
}
