package xyz.gardator.embedded.domain.repository;

import io.reactivex.g;
import io.reactivex.o;

import java.util.List;

import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.model.UploadStatusModel;

public interface DeviceRepository {
    /**
     * Parameter names differ from the caller's field names; callers match by position, so the
     * order is the contract.
     */
    g<UploadStatusModel>    uploadStatus(String zoneId, String craftKey, int updateInterval,
                                         String hostname, String username, String password,
                                         String updateClientKeyGateway, String updateClientToken);

    o<List<DeviceModel>>    listDevices();
}
