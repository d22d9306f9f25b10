// Stand-in for the Crashlytics kit (not served by any registry here), a crash-reporting service:
// it reports nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
