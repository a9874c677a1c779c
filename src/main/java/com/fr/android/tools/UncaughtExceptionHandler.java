/*
 * previous keeps whichever default handler was installed when this object was built. Each crash is
 * logged with the context's class name and the thread's name before it is passed to that handler,
 * and the context serves only to name the screen in the log.
 */
package com.fr.android.tools;

import android.content.Context;

import com.fr.android.stable.IFLogger;

/**
 * Logs a crash, then hands it to the handler that was in place before.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    private final Context context;

    public UncaughtExceptionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        IFLogger.error("crash in " + context.getClass().getSimpleName() + " on " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
