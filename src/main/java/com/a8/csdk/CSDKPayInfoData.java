/*
 * Extends the action report with order details, so one object carries both the session context and
 * the purchase.
 */
package com.a8.csdk;

/**
 * A pay report: the action fields plus the order. Gson serializes the fields of both classes, so
 * their names are the JSON keys posted to the report server.
 */
public class CSDKPayInfoData extends CSDKActionData {
	private String orderId;
	/**
	 * A double and an int, unlike the string fields, so Gson writes them as JSON numbers, for
	 * example 4.99 and 1.
	 */
	private double orderPrice;
	private int quantity;
	private String goodId;
	private String productName;
	private String description;

	public CSDKPayInfoData(String type, String sessionId, String gameId, String channelId, String subChannelId,
			String deviceId, String model, String osRelease, String uid, String uname, String serverId,
			String serverName, String roleId, String roleName, String roleLevel, String ext, String appVersion,
			String orderId, double orderPrice, int quantity, String goodId, String productName, String description) {
		// The action fields go to the parent first, as Java requires before the order fields are
		// set.
		super(type, sessionId, gameId, channelId, subChannelId, deviceId, model, osRelease, uid, uname, serverId,
				serverName, roleId, roleName, roleLevel, ext, appVersion);
		this.orderId = orderId;
		this.orderPrice = orderPrice;
		this.quantity = quantity;
		this.goodId = goodId;
		this.productName = productName;
		this.description = description;
	}
}
