/*
 * Logback appender that turns every ERROR-level event into a request to schedule a log upload;
 * events at other levels are dropped, and the appender stores nothing itself.
 */
package se.melterel.contactsync.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.work.LogWorkScheduler;

public class UploadClientLogAppender extends AppenderBase<ILoggingEvent> {

	private static final Logger LOGGER = LoggerFactory.getLogger(UploadClientLogAppender.class);

	/**
	 * Stays null until the setter is called; while it is null, errors are still noted in the log,
	 * but no upload is scheduled.
	 */
	private LogWorkScheduler clientLogWorkScheduler;

	@Override
	protected void append(ILoggingEvent eventObject) {
		if (Level.ERROR.equals(eventObject.getLevel())) {
			LOGGER.info("Error log detected. Will schedule log upload to server.");
			if(clientLogWorkScheduler != null) {
				clientLogWorkScheduler.scheduleUploadLogWorker();
			}
		}
	}

	public void setClientLogWorkScheduler(LogWorkScheduler clientLogWorkScheduler) {
		this.clientLogWorkScheduler = clientLogWorkScheduler;
	}
}
