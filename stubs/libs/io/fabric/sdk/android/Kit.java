// Stand-in for the Fabric SDK (not served by any registry here): a kit that Fabric would start.
package io.fabric.sdk.android;

public abstract class Kit {
}
