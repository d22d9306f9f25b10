// Stand-in for the Zopim chat SDK (not served by any registry here): its live chat screen, which
// the app opens only when an agent is online, and in this stand-in none ever is.
package com.zopim.android.sdk.prechat;

import android.app.Activity;

public class ZopimChatActivity extends Activity {
}
