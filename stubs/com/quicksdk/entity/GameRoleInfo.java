// Stand-in for the sign-in/billing SDK's role entity: the values the game hands over.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID, serverName, gameRoleName, gameRoleID, gameBalance, vipLevel,
            gameUserLevel, partyName, roleCreateTime;

    public void setServerID(String v) { serverID = v; }
    public void setServerName(String v) { serverName = v; }
    public void setGameRoleName(String v) { gameRoleName = v; }
    public void setGameRoleID(String v) { gameRoleID = v; }
    public void setGameBalance(String v) { gameBalance = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setGameUserLevel(String v) { gameUserLevel = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }

    public String getServerID() { return serverID; }
    public String getServerName() { return serverName; }
    public String getGameRoleName() { return gameRoleName; }
    public String getGameRoleID() { return gameRoleID; }
    public String getGameBalance() { return gameBalance; }
    public String getVipLevel() { return vipLevel; }
    public String getGameUserLevel() { return gameUserLevel; }
    public String getPartyName() { return partyName; }
    public String getRoleCreateTime() { return roleCreateTime; }

    @Override
    public String toString() {
        return "role{server=" + serverID + "/" + serverName + ", role=" + gameRoleID + "/" + gameRoleName
                + ", balance=" + gameBalance + ", vip=" + vipLevel + ", level=" + gameUserLevel
                + ", party=" + partyName + ", created=" + roleCreateTime + "}";
    }
}
