/*
 * Holds one eagerly created PlayerManager that every caller of getInstance shares.
 */
package com.welravia.sdk.main.common;

public final class InstanceHolder {
	private static final com.plugin.player.PlayerManager instance = new com.plugin.player.PlayerManager();

	public static com.plugin.player.PlayerManager getInstance() {
		return instance;
	}
}
