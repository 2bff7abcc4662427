/* Replacement for AndServer 1.x (not served): only the members this app calls, serving over HTTP through NanoHTTPD. */
package com.yanzhenjie.andserver;

public class AndServer {
    public static Server.Builder serverBuilder() {
        return new Server.Builder();
    }
}
