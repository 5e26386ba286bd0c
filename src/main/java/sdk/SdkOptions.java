/*
 * Immutable options made with a builder. SdkOptions keeps the cache and update-check settings,
 * with update checks on and caching off unless changed.
 */
package sdk;

public final class SdkOptions {
    private final boolean cacheEnabled;
    private final boolean updateCheckEnabled;

    /**
     * Copies the flags by value, so changing the builder after build does not affect this object.
     */
    private SdkOptions(Builder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.updateCheckEnabled = builder.updateCheckEnabled;
    }

    public boolean isUpdateCheckEnabled() {
        return this.updateCheckEnabled;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public static final class Builder {
        private boolean networkEnabled = true;
        private boolean logEnabled = true;
        private boolean analyticsEnabled = true;
        private boolean crashReportEnabled = true;
        private boolean updateCheckEnabled = true;

        /**
         * The only flag that is off by default. setCacheEnabled can set it either way, while each
         * disable method can only switch its flag off.
         */
        private boolean cacheEnabled = false;

        public SdkOptions build() {
            return new SdkOptions(this);
        }

        public Builder disableCrashReport() {
            this.crashReportEnabled = false;
            return this;
        }

        public Builder disableUpdateCheck() {
            this.updateCheckEnabled = false;
            return this;
        }

        public Builder disableNetwork() {
            this.networkEnabled = false;
            return this;
        }

        public Builder disableAnalytics() {
            this.analyticsEnabled = false;
            return this;
        }

        public Builder disableLog() {
            this.logEnabled = false;
            return this;
        }

        public Builder setCacheEnabled(boolean flag) {
            this.cacheEnabled = flag;
            return this;
        }
    }
}
