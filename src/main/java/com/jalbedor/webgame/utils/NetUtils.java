/*
 * Reports whether the device has a connected network, and finds a local IPv4 address to bind to,
 * falling back to loopback when none is found or the interfaces cannot be listed.
 */
package com.jalbedor.webgame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetUtils {

    /**
     * 网络状态：1表示没有连接网络，0表示已连接
     */
    public static int getNetWorkStart(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns 0 when connected and 1 otherwise, including when there is no active network at
        // all and the info is null.
        return info != null && info.isConnected() ? 0 : 1;
    }

    /**
     * 本机第一个非回环的IPv4地址，没有时返回回环地址
     */
    public static InetAddress getLocalIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address marks IPv4, so IPv6 and loopback addresses are skipped
                    // and the first match in interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a matching address or listing them threw.
        return InetAddress.getLoopbackAddress();
    }
}
