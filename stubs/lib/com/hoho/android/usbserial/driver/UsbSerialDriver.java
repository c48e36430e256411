/*
 * Replacement for usb-serial-for-android's UsbSerialDriver (com.hoho.android.usbserial), which no
 * registry here serves: a CDC serial port over the device's bulk IN and OUT endpoints, driven with
 * the USB host calls of android.hardware.usb.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

public class UsbSerialDriver {
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int TIMEOUT_MILLIS = 5000;

    private final UsbManager manager;
    private final UsbDevice device;
    private final UsbInterface dataInterface;
    private final UsbEndpoint readEndpoint, writeEndpoint;
    private UsbDeviceConnection connection;

    UsbSerialDriver(UsbManager manager, UsbDevice device, UsbInterface dataInterface,
                    UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        this.manager = manager;
        this.device = device;
        this.dataInterface = dataInterface;
        this.readEndpoint = readEndpoint;
        this.writeEndpoint = writeEndpoint;
    }

    /**
     * Claims only the interface holding the bulk endpoints, whereas the library's CDC ACM driver
     * also claims the control interface.
     */
    public void open() throws IOException {
        connection = manager.openDevice(device);
        if (connection == null) {
            throw new IOException("Could not open device " + device.getDeviceName());
        }
        if (!connection.claimInterface(dataInterface, true)) {
            close();
            throw new IOException("Could not claim data interface");
        }
    }

    /** Sets the line coding: stop bits 1, 3 (1.5) or 2; parity 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte charFormat = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
        byte[] lineCoding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16),
                (byte) (baudRate >> 24), charFormat, (byte) parity, (byte) dataBits};
        if (connection == null || connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING,
                0, dataInterface.getId(), lineCoding, lineCoding.length, TIMEOUT_MILLIS) < 0) {
            throw new IOException("Setting the line coding failed");
        }
    }

    /** Reads what the device has sent within the timeout; 0 when nothing came. */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Device is not open");
        }
        return Math.max(connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis), 0);
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Device is not open");
        }
        int offset = 0;
        while (offset < src.length) {
            int written = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMillis);
            if (written <= 0) {
                throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
            }
            offset += written;
        }
        return offset;
    }

    public void close() throws IOException {
        if (connection != null) {
            connection.releaseInterface(dataInterface);
            connection.close();
            connection = null;
        }
    }
}
