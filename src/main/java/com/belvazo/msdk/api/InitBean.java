/*
 * Holds the values a game sets before a platform starts. Platform.pay sends appid and gameId with
 * every order request, and GameJobsTest expects landScape 1 to give a landscape orientation and
 * its appid to count as a number.
 */
package com.belvazo.msdk.api;

/** The game's init values. serverId comes compressed, as ZipString reads it. */
public class InitBean {
	private String appid;
	private String gameId;
	private String serverId;
	private int landScape;// 1为横屏

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getLandScape() {
		return landScape;
	}

	public void setLandScape(int landScape) {
		this.landScape = landScape;
	}
}
