package com.huawei.hms.jos.games.player;

/** Stand-in for HMS's player extra info (real name, adult, play time). */
public class PlayerExtraInfo {
    private final Player player;

    public PlayerExtraInfo(Player player) {
        this.player = player;
    }

    public boolean getIsRealName() {
        return false;
    }

    /**
     * Always false here, unlike HMS's reported adult status.
     */
    public boolean getIsAdult() {
        return false;
    }

    public String getOpenId() {
        return player.getOpenId();
    }

    public String getPlayerId() {
        return player.getPlayerId();
    }

    public int getPlayerDuration() {
        return 0;
    }
}
