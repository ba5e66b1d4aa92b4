/*
 * Publishes the application context and one shared ImageLoader in static fields, set in onCreate
 * and null before it.
 */
package cn.melvirio.aframework.app;

import android.app.Application;
import android.content.Context;

public class AfApplication extends Application {

    public static Context appContext;
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        imageLoader = new ImageLoader();
    }
}
