package com.ralvalor.upgrade.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 封装Toast
 *
 */
public class UpdateToast {

    /**
     * The toast is shown on the main thread, since tasks call show from doInBackground too.
     */
    public static void show(final Context context, final String content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * res is a string resource id, not a number to display.
     */
    public static void show(Context context, int res) {
        show(context, context.getString(res));
    }
}
