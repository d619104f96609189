package com.mellerex.efilm.sharesdk.service.api;

/**
 * The Yixin share target; the same calls as ExtendedShareTarget.
 */
public interface YixinShareTarget extends ExtendedShareTarget {
}
