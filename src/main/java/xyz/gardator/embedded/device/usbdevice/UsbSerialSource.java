/*
 * Source contract: a Single of "port#vendor#product" strings, and a Flowable of upload progress
 * fractions for the given port, file and settings.
 */
package xyz.gardator.embedded.device.usbdevice;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public interface UsbSerialSource {

    Single<List<String>> listSerialPorts();

    Flowable startUpload(
            String portName,
            String hexFile,
            int baudRate,
            String protocol,
            String board,
            String preProcess,
            String preUpload,
            String postUpload);
}
