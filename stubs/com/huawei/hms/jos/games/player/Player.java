package com.huawei.hms.jos.games.player;

import android.util.Base64;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for HMS's game player, made from the signed-in account. Its signs are digests of the
 * id and the time stamp: this stand-in holds no Huawei signing key.
 */
public class Player {
    private final AuthAccount account;
    private final String playerId;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    public Player(AuthAccount account) {
        this.account = account;
        this.playerId = UUID.nameUUIDFromBytes(("player:" + account.openId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getAccessToken() {
        return account.accessToken;
    }

    public String getDisplayName() {
        return account.displayName;
    }

    public String getUnionId() {
        return account.unionId;
    }

    public String getOpenId() {
        return account.openId;
    }

    /**
     * Fixed 0 in this stub; HMS gives the player's game level.
     */
    public int getLevel() {
        return 0;
    }

    public String getPlayerSign() {
        return digest(playerId + signTs);
    }

    public String getOpenIdSign() {
        return digest(account.openId + signTs);
    }

    public String getSignTs() {
        return signTs;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
