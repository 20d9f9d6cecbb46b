/*
 * Starts a mosquitto broker on loopback port 1883, or reuses whatever already accepts connections
 * there. The broker it starts reads a temporary config that allows anonymous clients and keeps no
 * persistence. close stops only a broker that this class started.
 */
package com.jieli.aimate;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Debian's mosquitto on 127.0.0.1:1883 for the tests and the start: started when none answers there. */
public final class Broker implements AutoCloseable {
    public static final String URL = "tcp://127.0.0.1:1883";
    /**
     * Null when an existing listener was reused, which tells close to leave it running.
     */
    private final Process process;

    private Broker(Process process) {
        this.process = process;
    }

    /**
     * Any IOException, such as a refused connection, counts as no broker; the probe socket is
     * closed at once.
     */
    private static boolean answers() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Broker start() throws IOException, InterruptedException {
        if (answers()) return new Broker(null);
        File config = File.createTempFile("mosquitto", ".conf");
        config.deleteOnExit();
        Files.write(config.toPath(), "listener 1883 127.0.0.1\nallow_anonymous true\npersistence false\n"
                .getBytes(StandardCharsets.US_ASCII));
        Process process = new ProcessBuilder("mosquitto", "-c", config.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls at most 100 times, 50 ms apart, which is about five seconds in all.
        for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(50);
        if (!answers()) throw new IOException("mosquitto did not start on 127.0.0.1:1883");
        return new Broker(process);
    }

    @Override
    public void close() throws InterruptedException {
        if (process == null) return;
        process.destroy();
        // Waits for the process to exit so the port is free before the next test probes it.
        process.waitFor();
    }
}
