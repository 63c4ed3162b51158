/*
 * Probes TCP reachability with up to three connect attempts, each bounded by the caller's timeout,
 * pausing 100 ms after every failed one; tryConnect makes a single attempt and closes its socket
 * on every path.
 */
package com.cyroza.engine.mitm;

import com.cyroza.engine.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks whether a TCP port on ip accepts a connection.
 */
public final class PortChecker {
    /**
     * Returns true on the first successful attempt, false after three failures. An interrupt
     * during the pause is logged and the retries continue, with the thread's interrupt flag left
     * cleared by the caught exception.
     */
    public static boolean isPortAvailable(String ip, int port, int timeout) {
        boolean available = false;
        for (int tryCount = 0; tryCount < 3; tryCount++) {
            Logger.logFormat("NetUtils", "isPortAvailable: tryCount=%s", tryCount);
            available = tryConnect(ip, port, timeout);
            Logger.logFormat("NetUtils", "isPortAvailable: ret=%s", available);
            if (available) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.logError("NetUtils", "Thread.sleep", e);
            }
        }
        return available;
    }

    /**
     * Any IOException, including a timeout, refused connection or failed host lookup, yields
     * false; other throwables are rethrown after the socket is closed.
     */
    private static boolean tryConnect(String ip, int port, int timeout) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), timeout);
            boolean connected = socket.isConnected();
            try {
                socket.close();
                return connected;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return connected;
            }
        } catch (IOException e) {
            Logger.logError("NetUtils", "isPortAvailable timeout", e);
            if (socket != null) {
                try {
                    socket.close();
                    return false;
                } catch (IOException closeException) {
                    ThrowableExtension.printStackTrace(closeException);
                    return false;
                }
            } else {
                return false;
            }
        } catch (Throwable th) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeException) {
                    ThrowableExtension.printStackTrace(closeException);
                }
            }
            throw th;
        }
    }
}
