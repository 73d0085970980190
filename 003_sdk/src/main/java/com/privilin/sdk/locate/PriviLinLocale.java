package com.privilin.sdk.locate;

import android.content.Context;

/**
 * Whether error texts are given in Chinese, taken from the app's locale.
 */
public class PriviLinLocale {

    public static boolean isChinese = false;

    public static void init(Context context) {
        isChinese = context.getResources().getConfiguration().locale.getLanguage().equals("zh");
    }
}
