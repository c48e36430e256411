/*
 * Stand-in for the USB link to the sign box under Robolectric: a shadow of UsbDeviceConnection that
 * hands OUT bulk transfers to the attached SignBox and returns its answers on IN. It replaces
 * Robolectric's own shadow, which cannot carry answers back (robolectric.properties names it).
 */
package bririnor.isentech.com.bririnor.standin;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class SignBoxConnection {
    private static final int SET_LINE_CODING = 0x20;

    @RealObject
    private UsbDeviceConnection realConnection;

    private SignBox box() {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return SignBox.BOXES.get(device.getDeviceName());
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return box() != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    /**
     * Requests other than set line coding never reach the box and are reported as fully sent,
     * unlike a real connection.
     */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        SignBox box = box();
        if (box == null) {
            return -1;
        }
        if (request == SET_LINE_CODING) {
            box.setLineCoding(Arrays.copyOf(buffer, length));
        }
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        SignBox box = box();
        if (box == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            box.receive(buffer, offset, length);
            return length;
        }
        return box.answer(buffer, offset, length, timeout);
    }

    /**
     * Does nothing here, unlike UsbDeviceConnection.close, which releases the connection.
     */
    @Implementation
    protected void close() {
    }
}
