package com.evlemex.festyvent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.BackendServer;

/**
 * A test of the app on the backend stand-in: the stand-in serves each test class; each test ends
 * with a fresh event bus and the social SDK not yet initialized.
 */
public abstract class BackendTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void freshBus() {
        AppLauncher.resetBus();
        AppLauncher.resetSocialSdk();
    }
}
