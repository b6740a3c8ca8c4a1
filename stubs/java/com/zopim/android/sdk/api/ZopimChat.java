/*
 * Stand-in for the Zopim (Zendesk) chat SDK's com.zopim.android.sdk.api.ZopimChat (chat server, not served by Maven Central).
 * Plain stand-in: keeps the account, tags, department and visitor the app sets; there is no chat server to give them to.
 */
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public final class ZopimChat {

    private static DefaultConfig config;
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    /** Sets the chat up for an account; the returned config takes the chat's tags and department. */
    public static DefaultConfig init(String accountKey) {
        config = new DefaultConfig(accountKey);
        return config;
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static final class DefaultConfig {
        private final String accountKey;
        private String[] tags = new String[0];
        private String department;

        DefaultConfig(String accountKey) {
            this.accountKey = accountKey;
        }

        public DefaultConfig tags(String... tags) {
            this.tags = tags;
            return this;
        }

        public DefaultConfig department(String department) {
            this.department = department;
            return this;
        }

        public DefaultConfig build() {
            return this;
        }
    }
}
