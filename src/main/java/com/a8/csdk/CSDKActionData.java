/*
 * Carries one user-action report as string fields fixed at construction; nothing in the class
 * reads them back, so its only output is what Gson writes from the field names.
 */
package com.a8.csdk;

/**
 * One user-action report. Gson serializes the fields, so their names are the JSON keys posted to
 * the report server.
 */
public class CSDKActionData {
	private String type;
	private String sessionId;
	private String gameId;
	private String channelId;
	private String subChannelId;
	private String deviceId;
	private String model;
	private String osRelease;
	private String uid;
	private String uname;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * The level is text like every other field here, so callers pass it already formatted.
	 */
	private String roleLevel;
	private String ext;
	private String appVersion;

	/**
	 * Arguments are stored as given with no checks, so a null stays null and an empty string stays
	 * empty in the report.
	 */
	public CSDKActionData(String type, String sessionId, String gameId, String channelId, String subChannelId,
			String deviceId, String model, String osRelease, String uid, String uname, String serverId,
			String serverName, String roleId, String roleName, String roleLevel, String ext, String appVersion) {
		this.type = type;
		this.sessionId = sessionId;
		this.gameId = gameId;
		this.channelId = channelId;
		this.subChannelId = subChannelId;
		this.deviceId = deviceId;
		this.model = model;
		this.osRelease = osRelease;
		this.uid = uid;
		this.uname = uname;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.ext = ext;
		this.appVersion = appVersion;
	}
}
