/*
 * Stand-in for the Zopim (Zendesk) chat SDK's com.zopim.android.sdk.model.VisitorInfo (chat server, not served by Maven Central).
 * Plain stand-in: who is chatting (name, phone number).
 */
package com.zopim.android.sdk.model;

public final class VisitorInfo {

    private final String name;
    private final String phoneNumber;

    VisitorInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public static final class Builder {
        private String name;
        private String phoneNumber;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name, phoneNumber);
        }
    }
}
