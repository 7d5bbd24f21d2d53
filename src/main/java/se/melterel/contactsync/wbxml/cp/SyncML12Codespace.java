package se.melterel.contactsync.wbxml.cp;

/**
 * WBXML code space of SyncML 1.2 (OMA DS representation protocol): code page 0 holds the SyncML
 * tags and code page 1 the MetInf tags used inside Meta.
 */
public class SyncML12Codespace extends Codespace {

	public static final String PUBLIC_ID = "-//SYNCML//DTD SyncML 1.2//EN";

	/**
	 * Code page 0, tokens 0x05 to 0x3C. Token 0x30 is reserved and has no tag.
	 */
	private static final String[] SYNCML = {
			"Add", "Alert", "Archive", "Atomic", "Chal", "Cmd", "CmdID", "CmdRef", "Copy", "Cred",
			"Data", "Delete", "Exec", "Final", "Get", "Item", "Lang", "LocName", "LocURI", "Map",
			"MapItem", "Meta", "MsgID", "MsgRef", "NoResp", "NoResults", "Put", "Replace",
			"RespURI", "Results", "Search", "Sequence", "SessionID", "SftDel", "Source",
			"SourceRef", "Status", "Sync", "SyncBody", "SyncHdr", "SyncML", "Target", "TargetRef",
			null, "VerDTD", "VerProto", "NumberOfChanges", "MoreData", "Field", "Filter", "Record",
			"FilterType", "SourceParent", "TargetParent", "Move", "Correlator"
	};

	/**
	 * Code page 1 (MetInf), tokens 0x05 to 0x16.
	 */
	private static final String[] METINF = {
			"Anchor", "EMI", "Format", "FreeID", "FreeMem", "Last", "Mark", "MaxMsgSize", "Mem",
			"MetInf", "Next", "NextNonce", "SharedMem", "Size", "Type", "Version", "MaxObjSize",
			"FieldLevel"
	};

	public SyncML12Codespace() {
		super(PUBLIC_ID, "SyncML", SYNCML, METINF);
	}
}
