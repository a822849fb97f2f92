package com.ralvalor.upgrade.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 封装Toast
 *
 */
public class UpdateToast {

    public static void show(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * res is a string resource id, not a number to display.
     */
    public static void show(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
}
