package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

/**
 * One data store of the device as announced in DevInf: its URI, the content types it receives and
 * sends, their capabilities, and the sync types it supports.
 */
public class DataStore {

	/**
	 * DevInf SyncType value of the server-alerted sync types.
	 */
	private static final int SYNC_TYPE_SERVER_ALERTED = 7;

	private final String mSourceRef;
	private final String mDisplayName;
	private final int mMaxGUIDSize;
	private final ContentType mRxPref;
	private final ContentType[] mRx;
	private final ContentType mTxPref;
	private final ContentType[] mTx;
	private final boolean mSupportHierarchicalSync;
	private final Set<SynchronizationType> mSyncCapabilities;
	private final List<ContentCapabilities> mContentCapabilities = new ArrayList<>();

	/**
	 * @param sourceRef               local URI of the store, for example "Contacts"
	 * @param displayName             display name, or null
	 * @param maxGUIDSize             largest local id in bytes, 0 to leave it out
	 * @param rxPref                  preferred content type received
	 * @param rx                      other content types received, or null
	 * @param txPref                  preferred content type sent
	 * @param tx                      other content types sent, or null
	 * @param supportHierarchicalSync true when the store syncs folders
	 * @param syncCapabilities        supported sync types
	 */
	public DataStore(final String sourceRef, final String displayName, final int maxGUIDSize,
					 final ContentType rxPref, final ContentType[] rx, final ContentType txPref, final ContentType[] tx,
					 final boolean supportHierarchicalSync, final Set<SynchronizationType> syncCapabilities) {
		if (sourceRef == null || rxPref == null || txPref == null || syncCapabilities == null || syncCapabilities.isEmpty()) {
			throw new IllegalArgumentException("A data store needs a source, preferred content types and sync types.");
		}
		mSourceRef = sourceRef;
		mDisplayName = displayName;
		mMaxGUIDSize = maxGUIDSize;
		mRxPref = rxPref;
		mRx = rx == null ? new ContentType[0] : rx.clone();
		mTxPref = txPref;
		mTx = tx == null ? new ContentType[0] : tx.clone();
		mSupportHierarchicalSync = supportHierarchicalSync;
		mSyncCapabilities = Collections.unmodifiableSet(new TreeSet<>(syncCapabilities));
	}

	public void addContentCapabilities(final ContentCapabilities contentCapabilities) {
		if (contentCapabilities == null) {
			throw new IllegalArgumentException();
		}
		mContentCapabilities.add(contentCapabilities);
	}

	/**
	 * Children in DTD order: SourceRef, DisplayName?, MaxGUIDSize?, Rx-Pref, Rx*, Tx-Pref, Tx*,
	 * CTCap*, SupportHierarchicalSync?, SyncCap.
	 */
	ParentNode toNode() {
		final ParentNode node = new ParentNode(DevInfAttributes.DataStore.toString())
				.add(new TextNode(DevInfAttributes.SourceRef.toString(), mSourceRef));
		if (mDisplayName != null) {
			node.add(new TextNode(DevInfAttributes.DisplayName.toString(), mDisplayName));
		}
		if (mMaxGUIDSize > 0) {
			node.add(new TextNode(DevInfAttributes.MaxGUIDSize.toString(), Integer.toString(mMaxGUIDSize)));
		}
		node.add(mRxPref.toNode(DevInfAttributes.RxPref));
		for (ContentType rx : mRx) {
			node.add(rx.toNode(DevInfAttributes.Rx));
		}
		node.add(mTxPref.toNode(DevInfAttributes.TxPref));
		for (ContentType tx : mTx) {
			node.add(tx.toNode(DevInfAttributes.Tx));
		}
		for (ContentCapabilities capabilities : mContentCapabilities) {
			node.add(capabilities.toNode());
		}
		if (mSupportHierarchicalSync) {
			node.add(new ParentNode(DevInfAttributes.SupportHierarchicalSync.toString()));
		}

		final ParentNode syncCap = new ParentNode(DevInfAttributes.SyncCap.toString());
		final Set<Integer> syncTypes = new TreeSet<>();
		for (SynchronizationType type : mSyncCapabilities) {
			final int syncType = toDevInfSyncType(type);
			if (syncType > 0) {
				syncTypes.add(syncType);
			}
		}
		for (Integer syncType : syncTypes) {
			syncCap.add(new TextNode(DevInfAttributes.SyncType.toString(), syncType.toString()));
		}
		node.add(syncCap);
		return node;
	}

	/**
	 * DevInf numbers the sync types 1 to 6 in alert-code order (200 two-way gives 1, 205 refresh
	 * from server gives 6) and 7 for all server-alerted types. Resume has no number and gives 0.
	 */
	private static int toDevInfSyncType(final SynchronizationType type) {
		final int alertCode = type.getAlertCode();
		if (alertCode >= SynchronizationType.SYNC_2WAY.getAlertCode()
				&& alertCode <= SynchronizationType.SYNC_REFRESH_SERVER.getAlertCode()) {
			return alertCode - SynchronizationType.SYNC_2WAY.getAlertCode() + 1;
		}
		if (alertCode >= SynchronizationType.SYNC_2WAY_BY_SERVER.getAlertCode()
				&& alertCode <= SynchronizationType.SYNC_REFRESH_SERVER_BY_SERVER.getAlertCode()) {
			return SYNC_TYPE_SERVER_ALERTED;
		}
		return 0;
	}
}
