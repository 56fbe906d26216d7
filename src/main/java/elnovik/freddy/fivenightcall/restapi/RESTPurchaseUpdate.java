/*
 * Builds a Volley PUT request that sends the given JSON body to the URL in the
 * rest_update_purchase string resource; the JSON response or failure goes to the supplied listener
 * or error listener.
 */
package elnovik.freddy.fivenightcall.restapi;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import elnovik.freddy.fivenightcall.R;

import net.brivabex.util.ResourceUtil;
import net.brivabex.volley.CustomJsonObjectRequest;

import org.json.JSONObject;

public class RESTPurchaseUpdate extends CustomJsonObjectRequest{
    public RESTPurchaseUpdate(Context context, JSONObject req, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.PUT, ResourceUtil.getStringUrl(context, R.string.rest_update_purchase), req, listener, errorListener);
    }
}
