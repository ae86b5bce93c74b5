/*
 * Stands in for the maker's HTTP library com.tortetix.net (not served by any registry): a small working replacement
 * over HttpURLConnection, with the members this tree calls.
 */
package com.tortetix.net.response;

/**
 * A reply: status, message, body, and the source the server names in its X-Source header.
 */
public class HttpResponse {

    public static final String SOURCE_HEADER = "X-Source";

    private final int mStatusCode;
    private final String mMessage;
    private final String mBody;
    private final String mSource;

    public HttpResponse(int statusCode, String message, String body, String source) {
        mStatusCode = statusCode;
        mMessage = message;
        mBody = body;
        mSource = source;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getBody() {
        return mBody;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isSuccessful() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    /** The HTTP status of a reply that is not successful. */
    public int getErrorCode() {
        return mStatusCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
