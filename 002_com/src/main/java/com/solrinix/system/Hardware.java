/*
 * Lists this machine's network interfaces that report a hardware address, each wrapped as an
 * IPAdapter.
 */
package com.solrinix.system;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 本机硬件信息
 */
public class Hardware {

    /**
     * 本机有物理地址的网络适配器
     */
    public static IPAdapter[] getLocalAdapterInfo() throws SocketException {
        Vector adapters = new Vector();
        for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
            byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
            // Interfaces with no hardware address (null) or an empty one, such as loopback, are
            // skipped.
            if (mac != null && mac.length > 0) {
                adapters.add(new IPAdapter(mac));
            }
        }
        // Order follows the enumeration returned by NetworkInterface.
        return (IPAdapter[]) adapters.toArray(new IPAdapter[adapters.size()]);
    }
}
