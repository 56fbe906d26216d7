/*
 * Builds a Volley POST request that sends the given JSON body to the URL in the rest_new_payload
 * string resource, and hands the server's JSON reply or error to the supplied listeners.
 */
package elnovik.freddy.fivenightcall.restapi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import elnovik.freddy.fivenightcall.R;

import net.brivabex.util.ResourceUtil;
import net.brivabex.volley.CustomJsonObjectRequest;

import org.json.JSONObject;

public class RESTPayload extends CustomJsonObjectRequest{
    public RESTPayload(Context context, JSONObject req, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.POST, ResourceUtil.getStringUrl(context, R.string.rest_new_payload), req, listener, errorListener);
    }
}
