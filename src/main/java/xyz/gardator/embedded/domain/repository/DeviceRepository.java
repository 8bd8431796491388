/*
 * Contract for the device side: it lists attached devices once as a Single, and it uploads a hex
 * file to a port while streaming UploadStatusModel progress.
 */
package xyz.gardator.embedded.domain.repository;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.model.UploadStatusModel;

public interface DeviceRepository {
    /**
     * Callers match by position, so the order is the contract.
     */
    Flowable<UploadStatusModel>    uploadStatus(String portName, String hexFile, int baudRate,
                                         String protocol, String board, String preProcess,
                                         String preUpload, String postUpload);

    /**
     * Emits one list or an error, unlike the upload stream.
     */
    Single<List<DeviceModel>>    listDevices();
}
