// Stand-in for the FullStory SDK (not served on Maven Central): its hooks pass straight through and its logs go to android.util.Log.
package com.fullstory;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.net.URLConnection;
import okhttp3.OkHttpClient;

/**
 * The members of FullStory's {@code FS} class that the app calls. The real SDK records sessions
 * and wraps the platform calls below; here each call does only what the platform call it wraps
 * would do, so the app behaves as it does with FullStory switched off.
 *
 * <p>It is a Java class with static methods because the callers use Java-style static calls
 * ({@code FS.log_d(tag, message)}) and pass nullable Kotlin values, which Java parameters accept.
 */
public final class FS {

    /** Messages written through {@link #log} carry this tag, as the SDK's own console output does. */
    private static final String TAG = "FullStory";

    private FS() {
    }

    /** The levels that {@link #log} accepts, each tied to the android.util.Log priority it is written at. */
    public enum LogLevel {
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * The real SDK starts session capture here, before the application's own start. There is no
     * session to capture, so nothing happens.
     */
    public static void init(Application application, Context base) {
    }

    /** Writes a message to the FullStory session log; here it goes to logcat at the matching priority. */
    public static void log(LogLevel level, String message) {
        Log.println(level.priority, TAG, String.valueOf(message));
    }

    public static int log_v(String tag, String message) {
        return Log.v(tag, message);
    }

    public static int log_d(String tag, String message) {
        return Log.d(tag, message);
    }

    public static int log_i(String tag, String message) {
        return Log.i(tag, message);
    }

    public static int log_w(String tag, String message) {
        return Log.w(tag, message);
    }

    public static int log_e(String tag, String message) {
        return Log.e(tag, message);
    }

    /** Wraps {@code Context.getDrawable}; the SDK only notes which drawable was loaded. */
    public static Drawable Resources_getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /** Wraps {@code Resources.getDrawable}; the drawable is loaded without a theme, as that call does. */
    public static Drawable Resources_getDrawable(Resources resources, int id) {
        return resources.getDrawable(id, null);
    }

    /**
     * Installs the client on the WebView. The SDK would put its own client in between to follow
     * page loads; here the caller's client is the only one.
     */
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /** The SDK injects its capture script into the page; nothing is captured here. */
    public static void trackWebView(WebView webView) {
    }

    /** The SDK adds its network-capture interceptors to the builder; here the builder is left as it is. */
    public static void okhttp_addInterceptors(OkHttpClient.Builder builder) {
    }

    /** The SDK wraps the connection to time its requests; here the connection itself is returned. */
    public static URLConnection urlconnection_wrapInstance(URLConnection connection) {
        return connection;
    }

    /** Wraps {@link Thread#getDefaultUncaughtExceptionHandler()}. */
    public static Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        return Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Wraps {@link Thread#setDefaultUncaughtExceptionHandler}; the SDK would note crashes on the way. */
    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
