/*
 * Turns sync failures into a numeric error level and code pair and logs both through SLF4J
 * warnings. The two mapping methods feed every result into onError, so any change to the log
 * format happens in one place. Within each mapping, the level follows the top hex digit of the
 * code: codes starting 0x1 get level 0, codes starting 0x2 get level 1, and codes starting 0x4 get
 * level 2.
 */
package se.melterel.contactsync.sync.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.exception.SyncApiException;
import se.melterel.contactsync.exception.SyncMLErrorCodes;

public final class SyncErrorLogger
{

	private static final Logger	LOGGER	= LoggerFactory.getLogger(SyncErrorLogger.class);

	private SyncErrorLogger()
	{
	}

	/**
	 * Logs the code in decimal and its low 16 bits, then the level and the code again in decimal
	 * and hex. For example, 0x41000194 & 0xFFFF gives 0x194, which is 404.
	 */
	public static void onError(final int level, final int code)
	{

		LOGGER.warn("Error code: {} ({})", code, code & 0xFFFF);
		LOGGER.warn("Error level: {}, {}.", level, Integer.toHexString(level));
		LOGGER.warn("Error code: {}, {}.", code, Integer.toHexString(code));

	}

	/**
	 * A null error falls back to the same code as an unmapped low error. Cases that use a status
	 * code OR it into the low bits under a fixed high prefix.
	 */
	public static void logErrorCode(final SyncApiException.Error error)
	{
		int errorCode;
		int errorLevel;
		if (error == null)
		{
			// no more info, send an unknown error code
			errorCode = 0x20000007;
			errorLevel = 1;
		}
		else
		{
			switch (error)
			{
				case ServerBusy:
					errorCode = 0x21000000 | SyncMLErrorCodes.InProgress.code();
					errorLevel = 1;
					break;
				case ServerErrorUnsupportedVersion:
					errorCode = 0x21000000 | SyncMLErrorCodes.DTDVersionUnsupported.code();
					errorLevel = 1;
					break;
				case ServerErrorUnsupportedProtocol:
					errorCode = 0x21000000 | SyncMLErrorCodes.ProtocolVersionNotSupported.code();
					errorLevel = 1;
					break;
				case AuthenticationFailed:
					errorCode = 0x21000000 | SyncMLErrorCodes.InvalidCredentials.code();
					errorLevel = 1;
					break;
				case AuthenticationRequired:
					errorCode = 0x21000000 | SyncMLErrorCodes.MissingCredentials.code();
					errorLevel = 1;
					break;
				case AuthenticationUnknown:
					errorCode = 0x21000000 | SyncMLErrorCodes.Forbidden.code();
					errorLevel = 1;
					break;
				case TransportRedirect:
					errorCode = 0x10000007;
					errorLevel = 0;
					break;
				case TransportError:
					errorCode = 0x10000003;
					errorLevel = 0;
					break;
				case TransportURIMalformed:
					errorCode = 0x10000004;
					errorLevel = 0;
					break;
				case Suspended:
					errorCode = 0x20000009;
					errorLevel = 1;
					break;
				case Aborted:
					errorCode = 0x20000008;
					errorLevel = 1;
					break;
				case RepresentationError:
					errorCode = 0x20000003;
					errorLevel = 1;
					break;
				case StoreError:
					errorCode = 0x40000001;
					errorLevel = 2;
					break;
				case StoreRequired:
					errorCode = 0x20000001;
					errorLevel = 1;
					break;
				case StoreFailed:
					errorCode = 0x20000002;
					errorLevel = 1;
					break;
				case StoreMalformedItemReceived:
					errorCode = 0x41000000 | SyncMLErrorCodes.UnsupportedMediaType.code();
					errorLevel = 2;
					break;
				default:
					// Errors without an explicit case keep their own code under the 0x21000000
					// prefix only if it is at least the MultipleChoices code. Anything lower
					// collapses to 0x20000007.
					errorCode = error.getCode() >= SyncMLErrorCodes.MultipleChoices.code() ? 0x21000000 | error.getCode() : 0x20000007;
					errorLevel = 1;
					break;
			}
		}
		onError(errorLevel, errorCode);
	}

	/**
	 * A code in the SyncMLErrorCodes error range is kept in the low bits under 0x41000000. Both
	 * branches report level 2.
	 */
	public static void onStoreError(int code)
	{
		int errorCode;
		int errorLevel;
		if (SyncMLErrorCodes.isError(code))
		{
			errorCode = 0x41000000 | code;
			errorLevel = 2;
		}
		else
		{
			errorCode = 0x40000001; // Unknown device side error, reported if not in error range above
			errorLevel = 2;
		}
		onError(errorLevel, errorCode);
	}
}
