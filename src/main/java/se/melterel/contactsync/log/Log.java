package se.melterel.contactsync.log;

import org.slf4j.LoggerFactory;

/**
 * Static logging of the older sync library's classes, over SLF4J with the tag as logger name
 * (written from its callers).
 */
public final class Log {
    private Log() {
    }

    public static void debug(String tag, String msg) {
        LoggerFactory.getLogger(tag).debug(msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getLogger(tag).info(msg);
    }

    public static void warn(String tag, String msg) {
        LoggerFactory.getLogger(tag).warn(msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        LoggerFactory.getLogger(tag).warn(msg, t);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LoggerFactory.getLogger(tag).error(msg, t);
    }
}
