package xyz.gardator.embedded.domain.repository;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.model.UploadStatusModel;

public interface DeviceRepository {
    /**
     * Parameter names differ from the caller's field names; callers match by position, so the
     * order is the contract.
     */
    Flowable<UploadStatusModel>    uploadStatus(String zoneId, String craftKey, int updateInterval,
                                         String hostname, String username, String password,
                                         String updateClientKeyGateway, String updateClientToken);

    Single<List<DeviceModel>>    listDevices();
}
