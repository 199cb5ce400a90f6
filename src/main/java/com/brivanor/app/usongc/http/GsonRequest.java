/*
 * Volley request that can send form parameters and custom headers, then parses the response body
 * as JSON into one given class with Gson. Volley reads getParams and getHeaders while sending,
 * calls parseNetworkResponse off the main thread, then passes the parsed object to
 * deliverResponse, which hands it to the listener. Any parse failure becomes a ParseError for the
 * error listener.
 */
package com.brivanor.app.usongc.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley请求，返回的json用Gson解析成clazz
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Not final so it can be set after construction; it must be set before the request is queued,
     * because Volley reads getParams while sending.
     */
    private Map<String, String> params;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * 表单参数，作为POST的body发送
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null falls back to Volley's default of no form parameters, so no form body is built.
        return params != null ? params : super.getParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default is an empty map, so a null headers argument adds no extra headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is read as UTF-8 whatever the server's header says, so Chinese text stays
            // intact.
            String json = new String(response.data, Charset.forName("UTF-8"));
            T result = gson.fromJson(json, clazz);
            // Gson returns null for an empty body, which is reported as a parse error rather than
            // delivered as a null success.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // Cache metadata comes from the response headers, so Volley's cache follows what the
            // server sent.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON or a type mismatch reported by Gson ends here and goes to the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
