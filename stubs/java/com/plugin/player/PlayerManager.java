// Stand-in for a media-player plugin's com.plugin.player.PlayerManager (not served by any
// registry; no player plugin is present). dispatch() takes the command object; nothing is played.
package com.plugin.player;

public class PlayerManager {
    public void dispatch(Object command) {
    }
}
