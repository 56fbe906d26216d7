/*
 * Builds HTTPS URLs for the app's REST service from string resources. getHost chooses the server
 * by emulator check and build type. getServiceRoot adds the optional port, the REST path and the
 * version. The public methods append an endpoint path and log the result at debug level. Each call
 * rereads the resources, and nothing is cached.
 */
package net.brivabex.util;

import android.content.Context;

import elnovik.freddy.fivenightcall.R;

import net.brivabex.os.BuildInfo;

public class ResourceUtil {

    static final String TAG = "Hallo:RES";

    private static String getHost(Context context) {
        String host = "";
        // The emulator check comes before the build type, so a release build running on an
        // emulator still gets the local server.
        if (BuildInfo.isEmulator()) {
            //can be switched to specify real server when testing in emulator
            host = context.getString(R.string.app_server_local);
            Log.i(TAG, "emulator and local server. If public server is needed, change the resource file");
        } else {
            switch (BuildInfo.buildType) {
                case testLocal:
                    //local server
                    host = context.getString(R.string.app_server_local);
                    break;
                case testProduction:
                case release:
                    //dev or production server
                    host = context.getString(R.string.app_server);
                    break;
            }
        }
        return host;
    }

    private static String getServiceRoot(Context context) {
        String url = "https://" + getHost(context);
        String port = context.getString(R.string.app_server_port);
        if (port.trim().length() > 0) {
            url += ":" + context.getString(R.string.app_server_port);
        }
        url += "/" + context.getString(R.string.app_rest);
        url += "/" + context.getString(R.string.rest_version);

        return url;
    }

    public static String getStringUrl(Context context, int id) {
        // The id may be any string resource; its text becomes the last path segment after the
        // service root.
        String url = getServiceRoot(context) + "/" + context.getString(id);
        Log.d(TAG, "get resource:" + url);
        return url;
    }

    public static String getRemoteConfigUrl(Context context) {
        String url = getServiceRoot(context) + "/" + context.getString(R.string.rest_remoteconfig);
        Log.d(TAG, "remote config > " + url);
        return url;
    }

    public static String getCheckForUpdateUrl(Context context) {
        String url = getServiceRoot(context) + "/" + context.getString(R.string.rest_application_update);
        Log.d(TAG, "check update > " + url);
        return url;
    }
}
