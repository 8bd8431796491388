/*
 * Passes device listing straight to the injected DeviceRepository, so the result depends entirely
 * on that implementation.
 */
package xyz.gardator.embedded.domain.usecase.device;

import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.repository.DeviceRepository;

public class DeviceListUseCase {
    private final DeviceRepository repository;

    public DeviceListUseCase(DeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * Each call asks the repository again; nothing is cached here.
     */
    public Single<List<DeviceModel>> getDeviceList(){
        return repository.listDevices();
    }
}
