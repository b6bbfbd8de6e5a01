package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK (not the real SDK): the game's init parameters, kept as given. */
public class ParamInfo {
	public int cpId, gameId, serverId;
	public boolean enablePayHistory, enableUserChange;
	public UCOrientation orientation;

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setEnablePayHistory(boolean enable) {
		enablePayHistory = enable;
	}

	public void setEnableUserChange(boolean enable) {
		enableUserChange = enable;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
}
