package com.cytavio.app;

import com.cytavio.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that talk to the stand-in server: a fresh one for each test, the app pointed at it. */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startStandIn() {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
