package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

/**
 * Sends a JSON body to the web service through one shared Volley queue. There are three forms:
 * the listener constructor sends at once and reports to a ResponseListener; execute sends from a
 * task made with the no-argument constructor and reports to an ApiResponseListener; call sends and
 * waits for the reply, for use on a worker thread.
 */
public class WebServiceTask {

    private static final String TAG = "WebServiceTask";
    private static final int TIMEOUT_MS = 30000;

    private static RequestQueue requestQueue;

    public WebServiceTask() {
    }

    /**
     * Sends the request at once. method is a Volley Request.Method value (1 is POST). The reply
     * reaches listener.onResponse, with tag, on the main thread; a failure reaches
     * listener.onError.
     */
    public WebServiceTask(Context context, String url, int method, final String tag, String jsonBody, final ResponseListener listener) {
        final Bundle requestData = buildRequestData(url, tag, jsonBody);
        JsonBodyRequest request = new JsonBodyRequest(method, url, jsonBody, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, tag, requestData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, tag + " failed: " + error);
                listener.onError(error);
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * POSTs jsonBody to url. The reply reaches listener.onResponse, with tag, on the main thread; a
     * failure reaches listener.onError.
     */
    public void execute(String url, final String tag, String jsonBody, final ApiResponseListener listener) {
        final Bundle requestData = buildRequestData(url, tag, jsonBody);
        JsonBodyRequest request = new JsonBodyRequest(Request.Method.POST, url, jsonBody, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, tag, requestData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, tag + " failed: " + error);
                listener.onError(error.getMessage() != null ? error.getMessage() : error.toString());
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * POSTs jsonBody to url and waits for the reply. Returns the body exactly as the server sent
     * it, or null when the request fails or times out. Volley delivers the reply through the main
     * thread, so this must never be called on the main thread.
     */
    public String call(String url, String jsonBody) {
        RequestFuture<String> future = RequestFuture.newFuture();
        JsonBodyRequest request = new JsonBodyRequest(Request.Method.POST, url, jsonBody, false, future, future);
        future.setRequest(request);
        getRequestQueue().add(request);
        try {
            return future.get(TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            request.cancel();
            return null;
        } catch (Exception e) {
            // ExecutionException wraps the VolleyError; TimeoutException means no reply in time.
            Log.e(TAG, url + " failed: " + e);
            request.cancel();
            return null;
        }
    }

    private static Bundle buildRequestData(String url, String tag, String jsonBody) {
        Bundle requestData = new Bundle();
        requestData.putString("url", url);
        requestData.putString("tag", tag);
        requestData.putString("body", jsonBody);
        return requestData;
    }

    /**
     * Replies to POST requests must never come from a cache, since one URL answers many different
     * bodies. The queue therefore has no cache and needs no Context.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * A request whose body is JSON text and whose reply is read as text, UTF-8 unless the server
     * names another charset.
     */
    private static class JsonBodyRequest extends StringRequest {

        private final String jsonBody;
        private final boolean unwrapStringReply;

        /**
         * Some methods (PostParentLogin among them) answer with a JSON string literal that holds
         * the real JSON document. With unwrapStringReply set, such a reply is handed on as the
         * document inside it; any other reply is handed on as it is.
         */
        JsonBodyRequest(int method, String url, String jsonBody, boolean unwrapStringReply,
                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.jsonBody = jsonBody;
            this.unwrapStringReply = unwrapStringReply;
            setShouldCache(false);
            // No retry, because a repeated POST could repeat its effect (a like, a payment step).
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            if (jsonBody == null) {
                return null;
            }
            try {
                return jsonBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return jsonBody.getBytes();
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            if (unwrapStringReply) {
                text = unwrap(text);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        private static String unwrap(String text) {
            try {
                JsonElement element = new JsonParser().parse(text);
                if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                    return element.getAsString();
                }
            } catch (Exception e) {
                // Not JSON at all: handed on unchanged.
            }
            return text;
        }
    }
}
