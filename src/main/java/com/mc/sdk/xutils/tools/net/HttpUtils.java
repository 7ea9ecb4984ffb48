/*
 * request URL-encodes the map into a form, adds it to the URL for GET, and sends it as the body
 * for any other method; postJson POSTs a JSON body. Both end in execute, which opens an
 * HttpURLConnection with 15-second connect and read timeouts and writes any body. It then collects
 * the status, the first value of each header and the body text into a LogResp. Any exception
 * becomes a LogResp from failed, with status 0 and the exception text in error and in the "error"
 * header, so callers get an object instead of an exception.
 */
package com.mc.sdk.xutils.tools.net;

import com.mc.sdk.xutils.http.response.LogResp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求：表单参数，或 JSON 请求体（postJson）。每个结果都是一个 LogResp，连接失败也是。
 */
public class HttpUtils {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private static final int TIMEOUT = 15000;

    public static LogResp request(String method, String url, Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For example, {a:"1 2", b:"x"} becomes "a=1+2&b=x", in whatever order the map
                    // iterates; URLEncoder turns spaces into "+".
                    if (form.length() > 0) {
                        form.append("&");
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                }
            }
        } catch (Exception e) {
            return failed(e);
        }
        if (METHOD_GET.equals(method)) {
            // For example, "u?x=1" with form "a=1" becomes "u?x=1&a=1", and "u" becomes "u?a=1".
            if (form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            // A GET sends no body, so no Content-Type is set.
            return execute(method, url, null, null);
        }
        // Any other method always sends a body, which is an empty string when params is null.
        return execute(method, url, form.toString(), "application/x-www-form-urlencoded; charset=utf-8");
    }

    public static LogResp postJson(String url, String json) {
        return execute(METHOD_POST, url, json, "application/json; charset=utf-8");
    }

    private static LogResp execute(String method, String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("utf-8"));
                out.close();
            }
            LogResp resp = new LogResp();
            resp.httpStatus = conn.getResponseCode();
            resp.headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // The null key holds the HTTP status line, so it is left out of headers.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    resp.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Statuses below 400 read the normal stream and 400 or above read the error stream,
            // which can be null; that case gives an empty body.
            InputStream in = resp.httpStatus < 400 ? conn.getInputStream() : conn.getErrorStream();
            resp.result = in == null ? "" : read(in);
            // A non-2xx response keeps its body but also gets an error such as "http status 404".
            if (!resp.isSucc()) {
                resp.error = "http status " + resp.httpStatus;
                resp.headers.put("error", resp.error);
            }
            return resp;
        } catch (Exception e) {
            return failed(e);
        } finally {
            // In finally, so the connection is released on success, on an error status and on an
            // exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // All bytes are decoded as UTF-8 only at the end, so a multibyte character split across
        // two reads stays intact.
        return out.toString("utf-8");
    }

    /**
     * httpStatus stays at its default 0, which marks a connection failure for isSucc and for
     * callers.
     */
    private static LogResp failed(Exception e) {
        LogResp resp = new LogResp();
        resp.error = String.valueOf(e);
        resp.headers = new HashMap<String, String>();
        resp.headers.put("error", resp.error);
        return resp;
    }
}
