// Stand-in for a media-player plugin's com.plugin.player.PlayerManager (not served by any
// registry; no player plugin is present). dispatch() takes the command object and keeps it as
// the last one; nothing is played.
package com.plugin.player;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {
    private final List<Object> dispatched = new ArrayList<Object>();

    public void dispatch(Object command) {
        dispatched.add(command);
    }

    /** Every command dispatched, oldest first. */
    public List<Object> getDispatched() {
        return dispatched;
    }
}
