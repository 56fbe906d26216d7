/*
 * Fetches a JSON object of settings with Volley when an instance is created, and stores its text
 * under one preference key. Every read parses that stored text again, so values change only after
 * a fetch succeeds. A key missing from the stored object, or a fetch that never arrived, gives the
 * caller's default. getInstance decides when a new instance, and with it a new fetch, is made.
 */
package net.brivabex.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import net.brivabex.util.Log;
import net.brivabex.util.ResourceUtil;

/**
 * Settings fetched from the app server and kept in shared preferences, so they hold over a
 * restart; a key that never arrived answers the caller's default.
 */
public class RemoteConfig {

    static final String TAG = "Hallo:RCONF";

    static final String PREF_CONFIG = "config";

    /**
     * Static for the whole process, and replaced when a different application context asks for it.
     */
    private static RemoteConfig instance;

    private final Context context;

    private final SharedPreferences pref;

    private RemoteConfig(Context context, String name) {
        this.context = context;
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The constructor starts the fetch, so every new instance sends one request.
        fetch();
    }

    /**
     * The one instance of the application.
     */
    public static synchronized RemoteConfig getInstance(Context context, String name) {
        // Keeping the application context avoids holding an activity. The name is used only when a
        // new instance is built.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new RemoteConfig(app, name);
        }
        return instance;
    }

    void fetch() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                ResourceUtil.getRemoteConfigUrl(context), (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // commit writes synchronously, and the whole response replaces the earlier
                        // config, so a key the server drops falls back to the caller's defaults.
                        pref.edit().putString(PREF_CONFIG, response.toString()).commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "remote config not fetched, defaults stay " + error);
                    }
                });
        // Each fetch creates its own request queue.
        Volley.newRequestQueue(context).add(request);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            // An empty store parses as {} and gives the default. optBoolean also accepts the
            // strings true and false, and returns the default for anything else.
            return new JSONObject(pref.getString(PREF_CONFIG, "{}")).optBoolean(key, defaultValue);
        } catch (JSONException e) {
            // Stored text that fails to parse gives the default instead of throwing.
            return defaultValue;
        }
    }
}
