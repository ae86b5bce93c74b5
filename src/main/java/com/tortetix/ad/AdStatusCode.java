package com.tortetix.ad;

/**
 * The result of an ad request. The extra text appended to a code is kept per thread, so concurrent loads do not mix
 * their messages.
 */
public enum AdStatusCode {
    SUCCESS(0), NO_FILL(1), NO_NETWORK(2), CLIENT_CANCEL(3), SHOWCOUNT_LIMIT(4), TIME_OUT(5), INVALID_PARAMS(6),
    INVALID_PLACEMENTID(7), RUNTIME_EXCEPTION(8), REQUEST_ERROR(9);

    private final int mCode;
    /**
     * Each constant is one shared object, so the extra text is kept per thread.
     */
    private final ThreadLocal<StringBuilder> mExtra = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    AdStatusCode(int code) {
        mCode = code;
    }

    public boolean success() {
        return this == SUCCESS;
    }

    public AdStatusCode appendExtraMsg(String msg) {
        // Joins messages with "; ": appending "a" then "b" gives "a; b".
        mExtra.get().append(mExtra.get().length() > 0 ? "; " : "").append(msg);
        return this;
    }

    public AdStatusCode appendExtraThrowable(Throwable throwable) {
        return appendExtraMsg(String.valueOf(throwable));
    }

    @Override
    public String toString() {
        // Reading also clears this thread's text, so a second toString returns only NAME(code).
        String extra = mExtra.get().toString();
        mExtra.get().setLength(0);
        return name() + "(" + mCode + ")" + (extra.isEmpty() ? "" : ": " + extra);
    }
}
