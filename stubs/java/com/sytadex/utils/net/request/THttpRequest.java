/*
 * Stands in for the maker's HTTP library com.sytadex.utils.net (not served by any registry): a small working
 * replacement over HttpURLConnection, with the members this tree calls.
 */
package com.sytadex.utils.net.request;

import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.operator.IHttpOperator;
import com.sytadex.utils.net.response.IResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request: GET (protocol 0) with the parameters in the query, or POST (protocol 1) with them form-encoded. A 2xx
 * reply goes through the operator to the listener's onFinish; any other status is the reason of onException, no answer
 * within the timeout gives REASON_TIMEOUT and another transport error -1.
 */
public class THttpRequest {

    public static final int PROTOCOL_GET = 0;
    public static final int PROTOCOL_POST = 1;
    /** The reason onException gets when the server did not answer within the timeout. */
    public static final int REASON_TIMEOUT = -2;

    private final String mUrl;
    private final IConnectListener mListener;
    private Map<String, String> mParams;
    private int mProtocol = PROTOCOL_GET;
    private int mTimeout = 30000;
    private int mPriority;
    private IHttpOperator mOperator;

    public THttpRequest(String url, IConnectListener listener) {
        mUrl = url;
        mListener = listener;
    }

    public void setParamMap(Map<String, String> params) {
        mParams = params;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }

    public void setTimeoutValue(int timeout) {
        mTimeout = timeout;
    }

    public void setRequestPriority(int priority) {
        mPriority = priority;
    }

    public void setOperator(IHttpOperator operator) {
        mOperator = operator;
    }

    /**
     * Sends the request on this thread and tells the listener.
     */
    public void execute() {
        IResponse response;
        int status;
        try {
            String params = encode(mParams);
            boolean post = mProtocol == PROTOCOL_POST;
            URL url = new URL(post || params.isEmpty() ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + params);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                mListener.onException(this, status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            final byte[] bytes = body.toByteArray();
            response = mOperator != null ? mOperator.operateHttpResponse(this, bytes) : new IResponse() {
                @Override
                public Object getResponse() {
                    return new String(bytes);
                }
            };
        } catch (SocketTimeoutException e) {
            mListener.onException(this, REASON_TIMEOUT);
            return;
        } catch (Exception e) {
            mListener.onException(this, -1);
            return;
        }
        mListener.onFinish(this, response);
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }
}
