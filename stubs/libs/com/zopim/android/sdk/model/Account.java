// Stand-in for the Zopim chat SDK (not served by any registry here): the chat account and whether
// an agent is online.
package com.zopim.android.sdk.model;

public class Account {
    private final Status status;

    public Account(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        ONLINE("online"), OFFLINE("offline");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
