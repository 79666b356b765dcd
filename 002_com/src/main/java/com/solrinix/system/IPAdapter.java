/*
 * Holds one adapter's hardware address and formats any address as upper-case hex pairs joined by
 * dashes.
 */
package com.solrinix.system;

/**
 * 本机的一个网络适配器
 */
public class IPAdapter {

    private byte[] physicalAddress;

    public IPAdapter(byte[] physicalAddress) {
        // Keeps the caller's array itself, so later changes to it show here.
        this.physicalAddress = physicalAddress;
    }

    public byte[] getPhysicalAddress() {
        return physicalAddress;
    }

    /**
     * 物理地址的文本形式：HH-HH-HH-HH-HH-HH
     */
    public static String MACAddress(byte[] address) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            // Setting bit 0x100 forces three hex digits before dropping the first: byte 0x0A gives
            // "10a", then "0A"; byte -1 gives "1ff", then "FF".
            sb.append(Integer.toHexString((address[i] & 0xFF) | 0x100).substring(1).toUpperCase());
        }
        return sb.toString();
    }
}
