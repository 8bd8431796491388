package xyz.gardator.embedded.arduinomqtt.viewmodel;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
    /**
     * This is first data loaded.
     */
    LOADING,

    /**
     * Set when the work finished; the message, if any, describes the result.
     */
    SUCCESS,

    /**
     * On update data
     */
    UPDATING,

    /**
     * Error while load data.
     */
    ERROR
}
