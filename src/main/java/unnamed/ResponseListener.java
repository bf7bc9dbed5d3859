package unnamed;

import android.os.Bundle;

import com.android.volley.VolleyError;

/**
 * Receives the reply to a request that the WebServiceTask constructor sends. Both methods run on
 * the main thread.
 */
public interface ResponseListener {

    /**
     * response is the reply body as text, so callers read it with toString(). tag is the tag the
     * request was sent with, and requestData holds the url, tag and body that were sent.
     */
    <T> void onResponse(T response, String tag, Bundle requestData);

    /**
     * Called instead of onResponse when the request fails: no connection, a timeout or an HTTP
     * error status.
     */
    void onError(VolleyError error);
}
