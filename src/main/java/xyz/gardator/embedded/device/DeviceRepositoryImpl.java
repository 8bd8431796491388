/*
 * Adapts the USB serial source to the domain repository. listDevices parses each port string from
 * the source into a DeviceModel and collects them into one list. uploadStatus passes every upload
 * setting through unchanged and wraps each progress fraction the source emits in a Process-type
 * status model.
 */
package xyz.gardator.embedded.device;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

import xyz.gardator.embedded.device.parser.DeviceParser;
import xyz.gardator.embedded.device.usbdevice.UsbSerialSource;
import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.model.UploadStatusModel;
import xyz.gardator.embedded.domain.repository.DeviceRepository;

public class DeviceRepositoryImpl implements DeviceRepository {

    private final UsbSerialSource usbSource;
    private final DeviceParser parser;

    public DeviceRepositoryImpl(UsbSerialSource usbSource, DeviceParser parser) {
        this.usbSource = usbSource;
        this.parser = parser;

    }

    @Override
    public Single<List<DeviceModel>> listDevices() {
        // flatMapObservable splits the single list so each string is parsed on its own, and toList
        // gathers the results back into one Single in source order. If the parser throws on any
        // entry, the whole Single errors.
        return usbSource.listSerialPorts()
                .flatMapObservable(Observable::fromIterable)
                .map(new Function<String, DeviceModel>() {
                    @Override
                    public DeviceModel apply(String input) throws Exception {
                        return parser.parse(input);
                    }
                }).toList();
    }

    @Override
    public Flowable<UploadStatusModel> uploadStatus(
            String portName,
            String hexFile,
            int baudRate,
            String protocol,
            String board,
            String preProcess,
            String preUpload,
            String postUpload) {
        // Progress arrives as a fraction, with the helper emitting 1.0 at the end. Errors and
        // completion from the source pass through untouched.
        return usbSource.startUpload(portName,
                hexFile,
                baudRate,
                protocol,
                board,
                preProcess,
                preUpload,
                postUpload).map(new Function<Double, UploadStatusModel>() {
            @Override
            public UploadStatusModel apply(Double percent) throws Exception {
                UploadStatusModel status = new UploadStatusModel();
                // The fraction is scaled to a percentage for display. For example, 0.4567 becomes
                // "Upload progress: 45.67%", while setPercent keeps the raw 0.4567.
                status.setMessage(String.format("Upload progress: %1$,3.2f%%", 100 * percent));
                status.setPercent(percent);
                status.setMessageType(UploadStatusModel.LogType.Process);
                return status;
            }
        });
    }
}
