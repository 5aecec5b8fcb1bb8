/*
 * Stand-in for LitePal's LitePalApplication (the library is not served here): the application class
 * named in the manifest, keeping the context that the LitePal stand-in uses.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    /**
     * Gives null before onCreate has run, whereas the library throws when no context is set.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
