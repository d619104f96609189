package com.mellerex.efilm.sharesdk.service.api;

/**
 * The Yixin share service as the older callers use it; the same calls as ChannelShareService.
 */
public interface YixinShareService extends ChannelShareService {
}
