package com.privilin.sdk.config;

/**
 * 广播格式中广播ID位的枚举。
 * <br>
 * enum中的<code>getBroadcastID</code>和<code>getInt</code>，用于对SKYBeaconBroadcastID和对应数字转换
 * <br> 编码                          组合          轮播广播ID
 * <br> -1               {@link #BROADCAST_ID_FALSE}     无轮播广播ID
 * <br>  1               {@link #BROADCAST_ID_1}         次级广播ID1
 * <br>  2               {@link #BROADCAST_ID_2}         次级广播ID2
 * <br>  3               {@link #BROADCAST_ID_3}         次级广播ID3
 * <br>
 */
public enum PriviLinBroadcastID {

    /** 无轮播广播ID */
    BROADCAST_ID_FALSE(-1), 
    /** 次级广播ID1 */
    BROADCAST_ID_1(1), 
    /** 次级广播ID2 */
    BROADCAST_ID_2(2), 
    /** 次级广播ID3 */
    BROADCAST_ID_3(3);

    private int value;

    private PriviLinBroadcastID(int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * 获得SKYBeaconBroadcastID对应次级广播ID编码数字
     * @param broadcastID 广播ID枚举
     * @return 编码数字，无轮播广播ID时为-1
     */
    public static int getInt(PriviLinBroadcastID broadcastID) {
        // Null falls through to -1, the same as BROADCAST_ID_FALSE. The code equals the stored
        // value, so getBroadcastID(getInt(x)) returns x for every constant.
        int time = -1;
        if (broadcastID == PriviLinBroadcastID.BROADCAST_ID_FALSE) {
            time = -1;
        } else if (broadcastID == PriviLinBroadcastID.BROADCAST_ID_1) {
            time = 1;
        } else if (broadcastID == PriviLinBroadcastID.BROADCAST_ID_2) {
            time = 2;
        } else if (broadcastID == PriviLinBroadcastID.BROADCAST_ID_3) {
            time = 3;
        }
        return time;
    }

    /**
     * 通过编码返回对应SKYBeaconBroadcastID
     * @param broadcastID 编码数字
     * @return 对应的广播ID枚举，未知编码返回{@link #BROADCAST_ID_FALSE}
     */
    public static PriviLinBroadcastID getBroadcastID(int broadcastID) {
        // Unknown codes such as 0, 4 or -5 yield BROADCAST_ID_FALSE.
        PriviLinBroadcastID SKYBroadcastID = PriviLinBroadcastID.BROADCAST_ID_FALSE;

        switch (broadcastID) {

        case 1:
            SKYBroadcastID = PriviLinBroadcastID.BROADCAST_ID_1;
            break;
        case 2:
            SKYBroadcastID = PriviLinBroadcastID.BROADCAST_ID_2;
            break;

        case 3:
            // The missing break is harmless here, since this is the last case.
            SKYBroadcastID = PriviLinBroadcastID.BROADCAST_ID_3;
        }

        return SKYBroadcastID;
    }

}
