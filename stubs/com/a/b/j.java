/*
 * Stand-in for the interface of the USB serial driver library the app was written against (no
 * registry here serves it). It holds only what the app uses: the read callback.
 */
package com.a.b;

public interface j {

    /**
     * Gets the bytes read from the device, on the driver's reader thread.
     */
    interface g {
        void a(byte[] data);
    }
}
