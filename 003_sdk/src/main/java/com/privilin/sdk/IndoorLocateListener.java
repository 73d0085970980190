/*
 * Callback that receives each computed indoor position, plus a string used only for testing.
 */
package com.privilin.sdk;

import com.privilin.sdk.locate.SKYPosition;

public abstract interface IndoorLocateListener {
    public abstract void onReceivePosition(SKYPosition position);

    /**
     * 测试用
     */
    public abstract void onTestString(String testStr);
}
