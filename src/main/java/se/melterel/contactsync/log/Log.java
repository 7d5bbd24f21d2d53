package se.melterel.contactsync.log;

import org.slf4j.LoggerFactory;

/**
 * Static logging of the older sync library's classes, over SLF4J with the tag as logger name, and
 * to the client logger while one is set.
 */
public final class Log {
    private static volatile ClientLogger sClientLogger;

    private Log() {
    }

    public static void setClientLogger(ClientLogger clientLogger) {
        sClientLogger = clientLogger;
    }

    public static void debug(String tag, String msg) {
        LoggerFactory.getLogger(tag).debug(msg);
        toClientLog(tag, msg, null);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getLogger(tag).info(msg);
        toClientLog(tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        LoggerFactory.getLogger(tag).warn(msg, t);
        toClientLog(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        LoggerFactory.getLogger(tag).error(msg, t);
        toClientLog(tag, msg, t);
    }

    private static void toClientLog(String tag, String msg, Throwable t) {
        final ClientLogger clientLogger = sClientLogger;
        if (clientLogger != null) {
            clientLogger.addMessage(tag, t == null ? msg : msg + ": " + t);
        }
    }
}
