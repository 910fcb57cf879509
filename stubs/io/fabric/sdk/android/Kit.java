// Stand-in for Fabric's Kit (no registry here serves Fabric): a module that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
