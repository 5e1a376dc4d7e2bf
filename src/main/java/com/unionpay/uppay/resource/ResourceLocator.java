package com.unionpay.uppay.resource;

/**
 * Marks the jar that holds the plug-in's packed drawables; its class loader finds them.
 */
public final class ResourceLocator {
}
