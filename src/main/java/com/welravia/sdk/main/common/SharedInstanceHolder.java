/*
 * Keeps one PlayerManager, made at class load, and returns it on each call.
 */
package com.welravia.sdk.main.common;

import com.plugin.player.PlayerManager;

public final class SharedInstanceHolder {
	
	private static final PlayerManager instance = new PlayerManager();
	
	public static PlayerManager getInstance() {
		return instance;
	}

}
