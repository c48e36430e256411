/*
 * Replacement for usb-serial-for-android's HexDump (com.hoho.android.usbserial.util): the one call
 * the app makes, a short as four upper-case hex digits.
 */
package com.hoho.android.usbserial.util;

public class HexDump {

    public static String toHexString(short value) {
        return String.format("%04X", value & 0xFFFF);
    }
}
