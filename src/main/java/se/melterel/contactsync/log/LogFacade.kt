package se.melterel.contactsync.log

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Interface to be implemented by clients that want to get a logger instance.
 */
interface LogFacade {

    /**
     * Get a class specific logger instance in any class implementing this interface.
     *
     * @return instance of slf4j logger.
     */
    val logger: Logger
        get() = LoggerFactory.getLogger(this.javaClass)
}
