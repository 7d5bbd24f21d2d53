package se.melterel.contactsync.exception;

/**
 * Exception thrown by Store API.
 */
public class StoreApiException extends SyncApiException {
	
	/** Declared serial version UID. */
	private static final long serialVersionUID = -331799921676627982L;
	
	/**
	 * Default constructor where exception stack trace is filled in.
	 */
	public StoreApiException() {
		// Every store failure carries the StoreError code, with no message and no cause.
		super(SyncApiException.Error.StoreError);
	}
	
	/**
	 * Constructor which creates exception with detailed message.
	 * @param detailMessage Detailed message.
	 */
	public StoreApiException(final String detailMessage) {
		super(SyncApiException.Error.StoreError, detailMessage);
	}
	
	/**
	 * Constructor which creates exception with related Throwable.
	 * @param throwable Throwable associated with exception.
	 */
	public StoreApiException(final Throwable throwable) {
		super(SyncApiException.Error.StoreError, throwable);
	}
	
	/**
	 * Exception indicating when store could not find an item with specified id.
	 */
	public static class NoSuchItemApiException extends StoreApiException {
		
		/** Declared serial version UID. */
		private static final long serialVersionUID = -390800923882533884L;
		
		/**
		 * Construct exception showing the item id.
		 * @param id Item id.
		 */
		public NoSuchItemApiException(final String id) {
			// The id becomes the detail message, so getMessage() returns the id, and getError()
			// still reports StoreError because no separate Error value exists for a missing item.
			super(id);
		}
		
	}
	
}
