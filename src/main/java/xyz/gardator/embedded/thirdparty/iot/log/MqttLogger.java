package xyz.gardator.embedded.thirdparty.iot.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for logging support
 */
public class MqttLogger{

    private static final String TAG = "xyz.gardator.embedded.thirdparty.iot.a.a";

    /**
     * One shared java.util.logging logger for every caller, so its level and handlers apply to all
     * messages logged through this class.
     */
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Custom logging method
     *
     * @param level - The log level
     * @param sourceClass - The name of the class logging the message
     * @param sourceMethod - The method name of the calling method
     * @param message - The message to be logged
     */
    public static void log(Level level, String sourceClass, String sourceMethod, String message) {
        // Each entry is prefixed with the calling thread's name, so interleaved lines from
        // different threads can be told apart.
        String entryPrefix = Thread.currentThread().getName() + ": ";

        logger.logp(level, sourceClass, sourceMethod, entryPrefix + message);
    }

    /**
     * Custom debug logging method
     *
     * @param sourceClass - The name of the class logging the message
     * @param sourceMethod - The method name of the calling method
     * @param message - The message to be logged
     */
    public static void debug(String sourceClass, String sourceMethod, String message) {
        String entryPrefix = Thread.currentThread().getName() + ": ";

        // Debug maps to FINE, which sits below the INFO threshold of the default logging setup.
        // Check isLoggable(Level.FINE) before building costly messages.
        logger.logp(Level.FINE, sourceClass, sourceMethod, entryPrefix + message);
    }

    /**
     * Custom info logging method
     *
     * @param sourceClass - The name of the class logging the message
     * @param sourceMethod - The method name of the calling method
     * @param message - The message to be logged
     */
    public static void info(String sourceClass, String sourceMethod, String message) {
        String entryPrefix = Thread.currentThread().getName() + ": ";

        logger.logp(Level.INFO, sourceClass, sourceMethod, entryPrefix + message);
    }

    /**
     * Custom warning logging method
     *
     * @param sourceClass - The name of the class logging the message
     * @param sourceMethod - The method name of the calling method
     * @param message - The message to be logged
     */
    public static void warn(String sourceClass, String sourceMethod, String message) {
        String entryPrefix = Thread.currentThread().getName() + ": ";

        logger.logp(Level.WARNING, sourceClass, sourceMethod, entryPrefix + message);
    }

    /**
     * Custom logging method
     *
     * @param level - The log level
     * @param sourceClass - The name of the class logging the message
     * @param sourceMethod - The method name of the calling method
     * @param message - The message to be logged
     * @param throwable - An exception to be logged
     */
    public static void log(Level level, String sourceClass, String sourceMethod, String message, Throwable throwable) {
        String entryPrefix = Thread.currentThread().getName() + ": ";

        // The throwable goes to the logger as its own argument, so handlers format its stack trace
        // rather than it being joined into the text.
        logger.logp(level, sourceClass, sourceMethod, entryPrefix + message, throwable);
    }

    /**
     * Determines if a message at the given log level would be logged
     *
     * @param level - The level to be tested
     * @return true if messages at the specified level would be logger
     */
    public static boolean isLoggable(Level level) {
        // This reflects only this logger's level; a handler with a stricter level may still drop a
        // message that passes here.
        return logger.isLoggable(level);
    }
}
