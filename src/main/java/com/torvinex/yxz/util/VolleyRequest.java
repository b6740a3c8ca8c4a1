/*
 * A StringRequest whose two constructors both call init, so every instance gets a 30-second
 * timeout with no retries.
 */
package com.torvinex.yxz.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class VolleyRequest extends StringRequest {

    private static final int SOCKET_TIMEOUT = 30000;//30秒

    public VolleyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        init();
    }

    public VolleyRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        init();
    }

    // 30秒超时，不重试
    private void init(){
        // The DefaultRetryPolicy arguments are the timeout, 0 retries and a 1.0 backoff, so only
        // one attempt is made.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                0,
                1.0F));
    }

}
