/*
 * Carries one upload progress report as a message, a percentage and a log type, each set through a
 * setter. Of the three, only the message can be read back.
 */
package xyz.gardator.embedded.domain.model;

/**
 * One progress report of a firmware upload.
 */
public class UploadStatusModel {
    public enum LogType {
        Process
    }

    private String message;
    private double percent;
    private LogType messageType;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setMessageType(LogType messageType) {
        this.messageType = messageType;
    }
}
