/*
 * Resolves a color resource through ContextCompat, which also works below API 23.
 */
package com.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorHelper {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
