/*
 * Stand-in for the Facebook Android SDK (sign-in, share and graph service), which can't be had here: login completes at
 * once for the stand-in user of stubs/data/facebook.json, share and invite report success, the graph requests answer
 * from that file. Only the members this tree calls.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request answers the stand-in user, the friends request its friends.
 */
public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONArrayCallback mArrayCallback;
    private final GraphJSONObjectCallback mObjectCallback;
    private Bundle mParameters;

    private GraphRequest(GraphJSONArrayCallback arrayCallback, GraphJSONObjectCallback objectCallback) {
        mArrayCallback = arrayCallback;
        mObjectCallback = objectCallback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(callback, null);
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(null, callback);
    }

    /**
     * Parameters are stored but never read, so a "fields" parameter does not narrow the answer the
     * way it does in the SDK.
     */
    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public GraphResponse executeAndWait() {
        JSONObject data = FacebookSdk.data();
        GraphResponse response;
        try {
            response = new GraphResponse(mArrayCallback != null
                    ? new JSONObject().put("data", data.getJSONArray("friends")) : data.getJSONObject("user"));
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        if (mArrayCallback != null) {
            mArrayCallback.onCompleted(response.getJSONObject().optJSONArray("data"), response);
        } else if (mObjectCallback != null) {
            mObjectCallback.onCompleted(response.getJSONObject(), response);
        }
        return response;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAndWait();
            }
        });
    }
}
