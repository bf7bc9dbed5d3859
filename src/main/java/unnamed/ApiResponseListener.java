package unnamed;

import android.os.Bundle;

/**
 * Receives the reply to a request sent with WebServiceTask.execute(url, tag, body, listener).
 * Both methods run on the main thread.
 */
public interface ApiResponseListener {

    /**
     * response is the reply body as text. tag is the tag the request was sent with, and
     * requestData holds the url, tag and body that were sent.
     */
    <T> void onResponse(T response, String tag, Bundle requestData);

    /**
     * Called instead of onResponse when the request fails. message describes the failure.
     */
    void onError(String message);
}
