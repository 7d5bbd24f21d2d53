/*
 * Describes how one store takes part in synchronization: its local store, client and server URIs,
 * previous anchor, maximum object sizes, synchronization type and a flag that blocks client
 * modifications. It also tracks pairs of client and server ids through two queues: a pair is added
 * as unsent, moved to the sent queue by popUnsentMapping after peekUnsentMapping exposes it, and
 * dropped from either queue by removeMapping.
 */
package se.melterel.keso.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import se.melterel.keso.sync.store.Item;
import se.melterel.keso.sync.store.Store;
import android.util.Pair;
import se.melterel.keso.sync.util.Text;

public class StoreSettings {
	/**
	 * Each constant pairs an alert code with whether the client sends data, whether the server
	 * sends data, whether a change log is used, whether a client reset is required and whether the
	 * session resumes; SYNC_REFRESH_SERVER, code 205, has only the server sending, no change log
	 * and a required reset.
	 */
	public enum SynchronizationType {
		SYNC_2WAY(200, true, true, true, false, false),
		SYNC_SLOW(201, true, true, false, false, false),
		SYNC_1WAY_CLIENT(202, true, false, true, false, false),
		SYNC_REFRESH_CLIENT(203, true, false, false, false, false),
		SYNC_1WAY_SERVER(204, false, true, true, false, false),
		SYNC_REFRESH_SERVER(205, false, true, false, true, false),
		SYNC_RESUME(225, true, true, false, false, true);
		
		private static final Map<Integer, SynchronizationType> codes =
									new HashMap<Integer, SynchronizationType>();
		static {
			// The lookup map is filled in a static block because enum constructors cannot refer to
			// non-constant static fields; by the time this runs all seven constants exist.
			for (SynchronizationType s : values()) {
				codes.put(s.getAlertCode(), s);
			}
		}
		private final int mAlertCode;
		private final boolean mClientSending,
								mServerSending,
								mUseChangeLog,
								mClientReset,
								mResume;
		
		private SynchronizationType(int code,
										boolean clientSending,
										boolean serverSending,
										boolean useChangeLog,
										boolean clientReset,
										boolean resume) {
			mAlertCode = code;
			mClientSending = clientSending;
			mServerSending = serverSending;
			mUseChangeLog = useChangeLog;
			mClientReset = clientReset;
			mResume = resume;
		}

		public static SynchronizationType getSynchronizationType(int alertCode) {
			// Unknown codes fall back to SYNC_2WAY instead of failing, so 206 yields the same type
			// as 200.
			final SynchronizationType type = codes.get(Integer.valueOf(alertCode));
			return ((type != null) ? type : SYNC_2WAY);
		}

		public int getAlertCode() {
			return mAlertCode;
		}

		public boolean isChangelogUsed() {
			return mUseChangeLog;
		}

		public boolean isClientSendingData() {
			return mClientSending;
		}

		public boolean isResetRequired() {
			return mClientReset;
		}
		
		public boolean isResuming() {
			return mResume;
		}
		
		public boolean isServerSendingData() {
			return mServerSending;
		}
	};

	private boolean mBlockSendingModifications;
	private int mClientMaxObjSize, mServerMaxObjSize;
	private String mClientURI;
	private String mPreviousAnchor;
	private String mServerURI;
	private Store<Item> mStore;
	private SynchronizationType mSynchronizationType;
	/**
	 * Unsent pairs wait in insertion order; popUnsentMapping moves the head to the sent queue,
	 * where it stays until removeMapping drops it.
	 */
	private final Queue<Pair<String, String>> mSentMappings, mUnsentMappings;

	public StoreSettings() {
		this(SynchronizationType.SYNC_2WAY);
	}

	private StoreSettings(SynchronizationType syncType) {
		setSynchronizationType(syncType);
		mUnsentMappings = new LinkedList<Pair<String, String>>();
		mSentMappings = new LinkedList<Pair<String, String>>();
		// Object sizes start at -1, the only non-positive value the setters accept.
		setClientMaxObjSize(-1);
		setServerMaxObjSize(-1);
	}

	public StoreSettings(Store<Item> store,
							String clientURI, 
							String serverURI,
							SynchronizationType type,
							String anchor) {
		this(type);
		setStore(store);
		setClientURI(clientURI);
		setServerURI(serverURI);
		setSynchronizationType(type);
		setPreviousAnchor(anchor);
	}

	public void addUnsentMapping(String clientId, String serverId) {
		// Null or empty ids are rejected; duplicates are not checked, so adding the same pair
		// twice queues it twice.
		if ((clientId == null) || (serverId == null) ||
				"".equals(clientId) || "".equals(serverId)) {
			throw new IllegalArgumentException();
		}
		
		mUnsentMappings.add(new Pair<String, String>(clientId, serverId));
	}

	public void addUnsentMappings(Collection<Pair<String, String>> mappings) {
		if (mappings != null) {
			mUnsentMappings.addAll(mappings);
		}
	}

	public int getClientMaxObjSize() {
		return mClientMaxObjSize;
	}

	public String getClientURI() {
		return mClientURI;
	}

	public String getPreviousAnchor() {
		return mPreviousAnchor;
	}

	public int getServerMaxObjSize() {
		return mServerMaxObjSize;
	}

	public String getServerURI() {
		return mServerURI;
	}

	public Store<Item> getStore() {
		return mStore;
	}

	public SynchronizationType getSynchronizationType() {
		return ((mSynchronizationType != null) ?
					mSynchronizationType :
					SynchronizationType.SYNC_2WAY);
	}

	public Collection<Pair<String, String>> getUnconfirmedMappings() {
		// Builds a new list with unsent pairs first, then sent ones, each in queue order, so
		// changing it leaves the queues untouched.
		final Collection<Pair<String, String>> unconfirmedMappings =
						new ArrayList<Pair<String,String>>(mUnsentMappings);
		unconfirmedMappings.addAll(mSentMappings);
		return unconfirmedMappings;
	}

	public boolean isBlockingClientModifications() {
		return mBlockSendingModifications;
	}

	public Pair<String, String> peekUnsentMapping() {
		return mUnsentMappings.peek();
	}

	public void popUnsentMapping() {
		// Does nothing on an empty queue; otherwise the head, the pair peekUnsentMapping returned,
		// moves to the end of the sent queue.
		final Pair<String, String> lastUnsent = mUnsentMappings.poll();
		if (lastUnsent != null) {
			mSentMappings.add(lastUnsent);
		}
	}

	public void removeMapping(String clientId, String serverId) {
		if ((clientId == null) || (serverId == null) ||
				"".equals(clientId) || "".equals(serverId)) {
				throw new IllegalArgumentException();
			}

		// Removal matches pairs by equality of both ids, and each queue loses at most its first
		// match, so a pair queued twice needs two calls.
		final Pair<String, String> key = new Pair<String, String>(clientId, serverId);
		mSentMappings.remove(key);
		mUnsentMappings.remove(key);
	}

	public void setBlockClientModifications(boolean block) {
		mBlockSendingModifications = block;
	}
	
	public void setClientMaxObjSize(int maxSize) throws IllegalArgumentException {
		// Accepts -1 or any positive size; 0 and anything below -1 throw, so 5 succeeds and 0
		// fails, and the server limit follows the same rule.
		if ((maxSize < -1) || (maxSize == 0)) {
			throw new IllegalArgumentException();
		}

		mClientMaxObjSize = maxSize;
	}

	public void setClientURI(String uri) {
		// A rejected URI throws before assignment, leaving the previous value in place.
		if (Text.isEmpty(uri)) {
			throw new IllegalArgumentException();
		}
		mClientURI = uri;
	}

	public void setPreviousAnchor(String anchor) {
		mPreviousAnchor = anchor;
	}

	public void setServerMaxObjSize(int maxSize) throws IllegalArgumentException {
		if ((maxSize < -1) || (maxSize == 0)) {
			throw new IllegalArgumentException();
		}

		mServerMaxObjSize = maxSize;
	}

	public void setServerURI(String uri) {
		if (Text.isEmpty(uri)) {
			throw new IllegalArgumentException();
		}
		mServerURI = uri;
	}

	public void setStore(Store<Item> store) {
		if (store == null) {
			throw new IllegalArgumentException();
		}
		mStore = store;
	}

	public void setSynchronizationType(SynchronizationType type) {
		if (type == null) {
			throw new IllegalArgumentException();
		}
		mSynchronizationType = type;
	}
}
