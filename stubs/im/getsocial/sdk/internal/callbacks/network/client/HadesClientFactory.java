/* Stand-in for the SDK's network client factory: the server is the in-memory HadesServer of this process. */
package im.getsocial.sdk.internal.callbacks.network.client;

import im.getsocial.sdk.internal.model.HadesClient;

import java.io.IOException;

public class HadesClientFactory {

    /** A new client for one call of the given name. */
    public HadesClient createClient(String callName) throws IOException {
        return HadesServer.instance();
    }
}
