// Stand-in for the Zopim chat SDK (not served by any registry here): an offline message is
// accepted and kept in this process, as the service would queue it for the shop's staff.
package com.zopim.android.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class ChatApi {
    public static final List<String[]> offlineMessages = new ArrayList<>();

    public boolean sendOfflineMessage(String name, String email, String message) {
        offlineMessages.add(new String[]{name, email, message});
        return true;
    }
}
