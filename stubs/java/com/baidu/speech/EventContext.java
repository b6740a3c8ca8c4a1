/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventContext (speech server and engine, not served by Maven
 * Central). Plain stand-in for the helpers the first commit's EventManagerFactory calls: a logging wrapper around a
 * manager, joining strings, and one HTTP request.
 */
package com.baidu.speech;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventContext {

    private static final Logger logger = Logger.getLogger("EventContext");

    public EventContext(Context context) {
    }

    /**
     * Wraps target in a proxy of all its interfaces that logs each call, with the tag in front, and then makes it.
     */
    public Object loggerIt(final Object target, final String tag) {
        List<Class<?>> interfaces = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine(tag + method.getName() + (args == null ? "" : Arrays.toString(args)));
                        }
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * Sends body to url with the headers, as a POST when post is true (else a GET without body), and returns the answer
     * as UTF-8 text. A failed connection throws.
     */
    public String httpRequest(String url, Map<String, String> headers, byte[] body, boolean post) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
