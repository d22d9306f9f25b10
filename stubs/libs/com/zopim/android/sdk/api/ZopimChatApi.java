// Stand-in for the Zopim chat SDK (not served by any registry here), a chat service: no agent is
// ever online, so the account reads as offline and the app uses its own offline form.
package com.zopim.android.sdk.api;

import android.app.Activity;

import com.zopim.android.sdk.data.DataSource;

public class ZopimChatApi {
    private static final DataSource dataSource = new DataSource();

    public static void init(String accountKey) {
    }

    public static ChatApi start(Activity activity) {
        return new ChatApi();
    }

    public static DataSource getDataSource() {
        return dataSource;
    }
}
