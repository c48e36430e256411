/*
 * Stand-in for the USB sign box, a device these machines lack. It speaks lines ending in \r\n at
 * 115200 8N1 and keeps 16 records ("NNF text": NN 00-15, F 0 empty or 1 filled) and its power state:
 *   g      answers "g" and the 16 stored records
 *   s...   (s plus 16 records) stores them and answers "sok"
 *   open / close   switch the power and answer "openok" / "closeok"
 *   check  answers "open" or "close"
 * Under Robolectric it sits behind the USB connection (SignBoxConnection); attach() plugs one in.
 */
package bririnor.isentech.com.bririnor.standin;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

public class SignBox {
    public static final int RECORDS = 16;
    static final Map<String, SignBox> BOXES = new ConcurrentHashMap<>();

    public final UsbDevice device;
    private final String[] records = new String[RECORDS];
    private boolean powerOn;
    private boolean lineCodingOk;
    // bytes as ISO-8859-1 chars, so UTF-8 text passes through unchanged
    private final StringBuilder pending = new StringBuilder();
    // answers not yet fetched; each ends in a short packet, so one IN transfer carries at most one
    private final ArrayDeque<byte[]> answers = new ArrayDeque<>();

    private SignBox(UsbDevice device) {
        this.device = device;
        for (int i = 0; i < RECORDS; i++) {
            records[i] = String.format("%02d0", i);
        }
    }

    /** Plugs a box in: a device with one interface holding a bulk IN and a bulk OUT endpoint. */
    public static SignBox attach(Context context, String name, int vendorId, int productId) {
        return attach(context, name, vendorId, productId, true);
    }

    /** A device without the bulk endpoints, which no serial driver takes. */
    public static UsbDevice attachWithoutDriver(Context context, String name, int vendorId, int productId) {
        return attach(context, name, vendorId, productId, false).device;
    }

    private static SignBox attach(Context context, String name, int vendorId, int productId, boolean serial) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        usbInterface.setEndpoints(serial ? new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)} : new UsbEndpoint[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "box", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "isentech", "sign box",
                "1.0", new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        SignBox box = new SignBox(device);
        BOXES.put(name, box);
        return box;
    }

    public static void detach(Context context, SignBox box) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(box.device);
        BOXES.remove(box.device.getDeviceName());
    }

    /** Lines as if saved earlier: the first ones filled, the rest empty. */
    public synchronized SignBox store(String... texts) {
        for (int i = 0; i < RECORDS; i++) {
            String text = i < texts.length ? new String(texts[i].getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) : "";
            records[i] = String.format("%02d%d%s", i, text.isEmpty() ? 0 : 1, text);
        }
        return this;
    }

    /** The stored texts, decoded. */
    public synchronized String[] texts() {
        String[] texts = new String[RECORDS];
        for (int i = 0; i < RECORDS; i++) {
            texts[i] = new String(records[i].substring(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return texts;
    }

    /** The box's own power switch. */
    public synchronized SignBox switchPower(boolean on) {
        powerOn = on;
        return this;
    }

    public synchronized boolean isPowerOn() {
        return powerOn;
    }

    /** SET_LINE_CODING from the host: the box only understands 115200 8N1. */
    synchronized void setLineCoding(byte[] coding) {
        lineCodingOk = Arrays.equals(coding, new byte[]{0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8});
    }

    /** Bytes from the host on the OUT endpoint. */
    synchronized void receive(byte[] buffer, int offset, int length) {
        if (!lineCodingOk) {
            return;
        }
        pending.append(new String(buffer, offset, length, StandardCharsets.ISO_8859_1));
        String command;
        while ((command = nextCommand()) != null) {
            String answer = execute(command);
            if (answer != null) {
                answers.add(answer.getBytes(StandardCharsets.ISO_8859_1));
                notifyAll();
            }
        }
    }

    /** Answers to the host on the IN endpoint: waits up to the timeout, -1 when nothing came. */
    synchronized int answer(byte[] buffer, int offset, int length, int timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (answers.isEmpty()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return -1;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        byte[] next = answers.poll();
        int n = Math.min(length, next.length);
        System.arraycopy(next, 0, buffer, offset, n);
        if (n < next.length) {
            answers.addFirst(Arrays.copyOfRange(next, n, next.length));
        }
        return n;
    }

    /** Takes one whole command off the pending input: one line, or for "s" the 16 records after it. */
    private String nextCommand() {
        int lines = pending.length() > 0 && pending.charAt(0) == 's' ? RECORDS + 1 : 1;
        int end = 0;
        for (int i = 0; i < lines; i++) {
            int at = pending.indexOf("\r\n", end);
            if (at < 0) {
                return null;
            }
            end = at + 2;
        }
        String command = pending.substring(0, end);
        pending.delete(0, end);
        return command;
    }

    private String execute(String command) {
        String[] lines = command.split("\r\n");
        switch (lines[0]) {
            case "g":
                StringBuilder reply = new StringBuilder("g");
                for (String record : records) {
                    reply.append("\r\n").append(record);
                }
                return reply.append("\r\n").toString();
            case "s":
                for (int i = 0; i < RECORDS; i++) {
                    records[i] = lines[i + 1];
                }
                return "sok\r\n";
            case "open":
            case "close":
                powerOn = lines[0].equals("open");
                return lines[0] + "ok\r\n";
            case "check":
                return (powerOn ? "open" : "close") + "\r\n";
            default:
                return null;
        }
    }
}
