package com.tanwan.game.sdk;

/** Stand-in for the game SDK's role data submission; its type says which game event it is. */
public class TWUserExtraData {
    private final int dataType;

    public TWUserExtraData(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
