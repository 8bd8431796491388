package xyz.gardator.embedded.domain.usecase.device;

import io.reactivex.Flowable;

import xyz.gardator.embedded.domain.model.UploadStatusModel;
import xyz.gardator.embedded.domain.repository.DeviceRepository;

public class UploadUseCase {
    private final DeviceRepository repository;

    public UploadUseCase(DeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * Arguments are forwarded in the order the repository declares them, so reordering fields here
     * silently swaps values such as host and username, which share the type String.
     */
    public Flowable<UploadStatusModel> execute(UploadParams params){
        return repository.uploadStatus(params.deviceName, params.deviceKey, params.timeout,
                params.host, params.username, params.password, params.clientKey, params.token);
    }

    /**
     * Immutable once built through of(); no field is checked for null or empty, and timeout may be
     * zero or negative.
     */
    public final static class UploadParams{
        private String deviceName;
        private String deviceKey;
        private int timeout;
        private String host;
        private String username;
        private String password;
        private String clientKey;
        private String token;

        private UploadParams(String deviceName, String deviceKey, int timeout, String host, String username, String password, String clientKey, String token) {
            this.deviceName = deviceName;
            this.deviceKey = deviceKey;
            this.timeout = timeout;
            this.host = host;
            this.username = username;
            this.password = password;
            this.clientKey = clientKey;
            this.token = token;
        }

        /**
         * Order here must match the constructor and the execute() call, because the eight
         * parameters are positional and seven of them are Strings.
         */
        public static UploadParams of(String deviceName, String deviceKey, int timeout,
                                      String host, String username, String password,
                                      String clientKey, String token){
            return new UploadParams(deviceName, deviceKey, timeout, host, username, password, clientKey, token);
        }
    }
}
