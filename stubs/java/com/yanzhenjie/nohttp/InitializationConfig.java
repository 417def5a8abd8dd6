// Small working replacement for the NoHttp library's settings: connection and read timeouts.
package com.yanzhenjie.nohttp;

import android.content.Context;

/**
 * Timeouts (milliseconds) used by every request once passed to NoHttp.initialize().
 */
public final class InitializationConfig {
    private final int connectionTimeout;
    private final int readTimeout;

    private InitializationConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
    }

    /**
     * The context is ignored in this stub, unlike NoHttp, whose config keeps it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static final class Builder {
        private int connectionTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;

        private Builder() {
        }

        public Builder connectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
