/* Replacement for AndServer 1.x (not served): only the members this app calls, serving over HTTP through NanoHTTPD. */
package com.yanzhenjie.andserver.website;

import android.content.res.AssetManager;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

/** Serves the files under an assets folder; a path ending in / is its index.html, a missing file 404. */
public class AssetsWebsite {
    private final AssetManager assets;
    private final String rootPath;

    public AssetsWebsite(AssetManager assets, String rootPath) {
        this.assets = assets;
        this.rootPath = rootPath;
    }

    public Response serve(String uri) {
        String path = rootPath + (uri.endsWith("/") ? uri + "index.html" : uri);
        try {
            return NanoHTTPD.newChunkedResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(path), assets.open(path));
        } catch (IOException e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
        }
    }
}
