package com.valdanix.stubserver;

import org.junit.rules.ExternalResource;

/**
 * Starts the replacement servers from the seed's records before each test and stops them after it, so
 * that each test starts from the seed, whichever class loader (a Robolectric sandbox or not) runs it.
 */
public class StubServerRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        StubServer.start();
        StubServer.reset();
    }

    @Override
    protected void after() {
        StubServer.stop();
    }
}
