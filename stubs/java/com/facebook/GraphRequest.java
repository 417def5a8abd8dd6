// Stand-in for the social SDK's Graph API request: the "me" request answers, on the main thread,
// with the profile built from the access token (id, name, token_for_business). Nothing is sent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for the signed-in user's profile.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The profile's fields are always the same ones here. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        Map<String, Object> me = new LinkedHashMap<>();
        me.put("id", accessToken.getUserId());
        me.put("name", accessToken.getUserName());
        // Made from the user id here; the real field is an id issued by the Graph API.
        me.put("token_for_business", "biz-" + accessToken.getUserId());
        final JSONObject object = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }
}
