/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net.request;

import com.tortetix.net.HttpMethod;
import com.tortetix.net.SdkLogger;
import com.tortetix.net.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: the parameters go into the query, the body (if any) is sent as written.
 */
public class HttpRequest {

    private final HttpMethod mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final String mTag;

    private HttpRequest(String tag, HttpMethod method, String url, Map<String, String> headers, String body) {
        mTag = tag;
        mMethod = method;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
    }

    /**
     * Sends the request on this thread. A reply of any status is returned; a transport error throws.
     */
    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(mMethod.name());
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (mBody != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(mBody.getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        HttpResponse response = new HttpResponse(status, connection.getResponseMessage(), body.toString("UTF-8"),
                connection.getHeaderField(HttpResponse.SOURCE_HEADER));
        connection.disconnect();
        SdkLogger.log(mTag + " " + mMethod + " " + mUrl + " -> " + status);
        return response;
    }

    public static class HttpRequestBuilder {
        private HttpMethod mMethod = HttpMethod.GET;
        private String mBaseUrl = "";
        private String mPath = "";
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final Map<String, String> mHeaders = new LinkedHashMap<>();
        private final Map<String, String> mSignedHeaders = new LinkedHashMap<>();
        private String mBody;
        private String mTag = "";

        public HttpRequestBuilder method(HttpMethod method) {
            mMethod = method;
            return this;
        }

        public HttpRequestBuilder baseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public HttpRequestBuilder path(String path) {
            mPath = path;
            return this;
        }

        public HttpRequestBuilder param(String name, String value) {
            mParams.put(name, value);
            return this;
        }

        /**
         * A signed header carries no secret: its value is the SHA-256 of the given secret and the request's query.
         */
        public HttpRequestBuilder header(boolean signed, String name, String value) {
            (signed ? mSignedHeaders : mHeaders).put(name, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String name, String value) {
            return header(false, name, value);
        }

        /** Names the request in the library's log. */
        public HttpRequestBuilder tag(String tag) {
            mTag = tag;
            return this;
        }

        public HttpRequestBuilder body(String body) {
            mBody = body;
            return this;
        }

        public HttpRequest build() {
            try {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                Map<String, String> headers = new LinkedHashMap<>(mHeaders);
                for (Map.Entry<String, String> header : mSignedHeaders.entrySet()) {
                    headers.put(header.getKey(), sha256(header.getValue() + "&" + query));
                }
                String url = mBaseUrl + mPath + (query.length() == 0 ? "" : "?" + query);
                return new HttpRequest(mTag, mMethod, url, headers, mBody);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static String sha256(String text) throws Exception {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }
}
