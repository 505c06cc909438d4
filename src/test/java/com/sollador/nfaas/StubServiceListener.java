/*
 * Holds the service for the whole JUnit run and publishes two callbacks in the JVM's system
 * properties. Both the runner and the sandboxed classes can reach those properties through shared
 * JDK types. Both callbacks are synchronized on the listener, so a restart and a query never
 * overlap.
 */
package com.sollador.nfaas;

import com.sollador.stub.StubService;

import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in web service before any test runs, outside Robolectric's sandbox, and makes
 * the first TLS handshake with it before Robolectric installs its own security provider. Tests
 * reach it through a JDK interface in the system properties (the sandbox has its own copies of
 * the project's classes): accept(false) takes the service down, accept(true) brings it back, and
 * "stand-in.stored" reads what the service stored through its own connection.
 */
public class StubServiceListener extends RunListener {
    /**
     * Replaced on each restart; both callbacks read it under the listener's lock.
     */
    private StubService service;

    @Override
    public void testRunStarted(Description description) throws Exception {
        service = StubService.start();
        System.getProperties().put("stand-in.available", (Consumer<Boolean>) this::setAvailable);
        System.getProperties().put("stand-in.stored", (BiFunction<String, String[], List<String[]>>) this::stored);
        // Reading the whole response completes the handshake and one full request before any test
        // runs.
        try (InputStream in = new URL("https://localhost:" + StubService.PORT + "/service/checkDate").openStream()) {
            in.readAllBytes();
        }
    }

    private synchronized void setAvailable(boolean available) {
        try {
            // stop runs for both values, so accept(true) restarts a running service.
            service.stop();
            if (available) {
                service = StubService.start();
            }
        } catch (Exception e) {
            // Consumer cannot throw checked exceptions, so failures are wrapped.
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<String[]> stored(String sql, String[] args) {
        try {
            // The cast passes the String array as the varargs array itself.
            return service.stored(sql, (Object[]) args);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        service.stop();
    }
}
