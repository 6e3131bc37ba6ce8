package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.user.ServerUser;

/**
 * Carries a ServerUser-object returned from the api so it can be saved.
 */
public class SaveServerUser {
    public ServerUser serverUser;

    public SaveServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }
}
