package se.melterel.contactsync.sync.engine.syncml.devinf;

/**
 * Element names of the SyncML 1.2 device information document. {@link #toString()} gives the
 * element name, which differs from the constant name where the element has a hyphen (Rx-Pref,
 * Tx-Pref).
 */
public enum DevInfAttributes {
	DevInf,
	VerDTD,
	Man,
	Mod,
	OEM,
	FwV,
	SwV,
	HwV,
	DevID,
	DevTyp,
	UTC,
	SupportLargeObjs,
	SupportNumberOfChanges,
	DataStore,
	SourceRef,
	DisplayName,
	MaxGUIDSize,
	RxPref("Rx-Pref"),
	Rx,
	TxPref("Tx-Pref"),
	Tx,
	CTCap,
	CTType,
	VerCT,
	FieldLevel,
	Property,
	PropName,
	DataType,
	MaxOccur,
	MaxSize,
	NoTruncate,
	ValEnum,
	PropParam,
	ParamName,
	SupportHierarchicalSync,
	SyncCap,
	SyncType;

	private final String mElementName;

	DevInfAttributes() {
		mElementName = null;
	}

	DevInfAttributes(final String elementName) {
		mElementName = elementName;
	}

	@Override
	public String toString() {
		return mElementName != null ? mElementName : name();
	}
}
