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
     * silently swaps values such as protocol and board, which share the type String.
     */
    public Flowable<UploadStatusModel> execute(UploadParams params){
        return repository.uploadStatus(params.portName, params.hexFile, params.baudRate,
                params.protocol, params.board, params.preProcess, params.preUpload, params.postUpload);
    }

    /**
     * Immutable once built through of(); no field is checked for null or empty, and baudRate may be
     * zero or negative.
     */
    public final static class UploadParams{
        private String portName;
        private String hexFile;
        private int baudRate;
        private String protocol;
        private String board;
        private String preProcess;
        private String preUpload;
        private String postUpload;

        private UploadParams(String portName, String hexFile, int baudRate, String protocol, String board, String preProcess, String preUpload, String postUpload) {
            this.portName = portName;
            this.hexFile = hexFile;
            this.baudRate = baudRate;
            this.protocol = protocol;
            this.board = board;
            this.preProcess = preProcess;
            this.preUpload = preUpload;
            this.postUpload = postUpload;
        }

        /**
         * Order here must match the constructor and the execute() call, because the eight
         * parameters are positional and seven of them are Strings.
         */
        public static UploadParams of(String portName, String hexFile, int baudRate,
                                      String protocol, String board, String preProcess,
                                      String preUpload, String postUpload){
            return new UploadParams(portName, hexFile, baudRate, protocol, board, preProcess, preUpload, postUpload);
        }
    }
}
