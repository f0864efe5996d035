package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for HMS's players client: answers with the player of the signed-in account. */
public class PlayersClient {
    public static final int NOT_INITIALIZED = 7018;
    public static final int NOT_SIGNED_IN = 7400;

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        if (!JosApps.initialized) {
            return new Task<>(null, new ApiException(new Status(NOT_INITIALIZED)));
        }
        if (AccountAuthManager.signedInAccount == null) {
            return new Task<>(null, new ApiException(new Status(NOT_SIGNED_IN)));
        }
        return new Task<>(new Player(AccountAuthManager.signedInAccount), null);
    }

    /** This stand-in keeps no real-name or play-time records: those read as false and 0. */
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Task<Player> player = getGamePlayer(true);
        return new Task<>(player.isSuccessful() ? new PlayerExtraInfo(player.getResult()) : null, player.getException());
    }
}
