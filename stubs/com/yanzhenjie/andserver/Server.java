/* Replacement for AndServer 1.x (not served): only the members this app calls, serving over HTTP through NanoHTTPD. */
package com.yanzhenjie.andserver;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.andserver.website.AssetsWebsite;

import java.io.IOException;
import java.net.InetAddress;

import fi.iki.elonen.NanoHTTPD;

/** Starts on a thread of its own; the listener is called on the main thread. */
public class Server {
    private final Builder builder;
    private final NanoHTTPD httpd;

    private Server(Builder builder) {
        this.builder = builder;
        httpd = new NanoHTTPD(builder.inetAddress.getHostAddress(), builder.port) {
            @Override
            public Response serve(IHTTPSession session) {
                return builder.website.serve(session.getUri());
            }
        };
    }

    public InetAddress getInetAddress() {
        return builder.inetAddress;
    }

    public void startup() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                httpd.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                main.post(builder.listener::onStarted);
            } catch (IOException e) {
                main.post(() -> builder.listener.onError(e));
            }
        }).start();
    }

    public static class Builder {
        private InetAddress inetAddress;
        private int port;
        private AssetsWebsite website;
        private ServerListener listener;

        public Builder inetAddress(InetAddress inetAddress) {
            this.inetAddress = inetAddress;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder website(AssetsWebsite website) {
            this.website = website;
            return this;
        }

        public Builder listener(ServerListener listener) {
            this.listener = listener;
            return this;
        }

        public Server build() {
            return new Server(this);
        }
    }

    public interface ServerListener {
        void onStarted();

        /**
         * Never called in this stub, which has no shutdown, unlike AndServer, which calls it on
         * stop.
         */
        void onStopped();

        void onError(Exception e);
    }
}
