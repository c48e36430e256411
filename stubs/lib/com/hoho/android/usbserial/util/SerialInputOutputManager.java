/*
 * Replacement for usb-serial-for-android's SerialInputOutputManager (com.hoho.android.usbserial.util):
 * a loop that writes what writeAsync queued, reads what the port sends and hands it to the listener,
 * until stop() or an error ends it.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {
    private static final int READ_WAIT_MILLIS = 100;
    private static final int WRITE_WAIT_MILLIS = 1000;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialDriver driver;
    private final Listener listener;
    private final byte[] readBuffer = new byte[4096];
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
        this.driver = driver;
        this.listener = listener;
    }

    /**
     * Queued bytes grow without limit here; the library's writeAsync puts them in a fixed-size
     * buffer and throws when it overflows.
     */
    public void writeAsync(byte[] data) {
        synchronized (writeBuffer) {
            writeBuffer.write(data, 0, data.length);
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        try {
            while (running) {
                byte[] out;
                synchronized (writeBuffer) {
                    out = writeBuffer.toByteArray();
                    writeBuffer.reset();
                }
                if (out.length > 0) {
                    driver.write(out, WRITE_WAIT_MILLIS);
                }
                int len = driver.read(readBuffer, READ_WAIT_MILLIS);
                if (len > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(readBuffer, len));
                }
            }
        } catch (IOException | RuntimeException e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
