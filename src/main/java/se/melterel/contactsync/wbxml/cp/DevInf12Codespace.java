package se.melterel.contactsync.wbxml.cp;

/**
 * WBXML code space of the SyncML 1.2 device information document (DevInf), a single code page.
 */
public class DevInf12Codespace extends Codespace {

	public static final String PUBLIC_ID = "-//SYNCML//DTD DevInf 1.2//EN";

	/**
	 * Code page 0, tokens 0x05 to 0x34. Token 0x2F has no tag.
	 */
	private static final String[] DEVINF = {
			"CTCap", "CTType", "DataStore", "DataType", "DevID", "DevInf", "DevTyp", "DisplayName",
			"DSMem", "Ext", "FwV", "HwV", "Man", "MaxGUIDSize", "MaxID", "MaxMem", "Mod", "OEM",
			"ParamName", "PropName", "Rx", "Rx-Pref", "SharedMem", "MaxSize", "SourceRef", "SwV",
			"SyncCap", "SyncType", "Tx", "Tx-Pref", "ValEnum", "VerCT", "VerDTD", "XNam", "XVal",
			"UTC", "SupportNumberOfChanges", "SupportLargeObjs", "Property", "PropParam",
			"MaxOccur", "NoTruncate", null, "Filter-Rx", "FilterCap", "FilterKeyword", "FieldLevel",
			"SupportHierarchicalSync"
	};

	public DevInf12Codespace() {
		super(PUBLIC_ID, "DevInf", DEVINF);
	}
}
