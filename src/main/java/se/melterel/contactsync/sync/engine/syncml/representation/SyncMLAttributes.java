package se.melterel.contactsync.sync.engine.syncml.representation;

/**
 * Element names of a SyncML 1.2 message (code page 0) and of its meta information (code page 1,
 * MetInf). {@link #name()} is the element name.
 */
public enum SyncMLAttributes {
	SyncML,
	SyncHdr,
	SyncBody,
	VerDTD,
	VerProto,
	SessionID,
	MsgID,
	MsgRef,
	CmdID,
	CmdRef,
	Cmd,
	Target,
	Source,
	TargetRef,
	SourceRef,
	TargetParent,
	SourceParent,
	LocURI,
	LocName,
	RespURI,
	NoResp,
	Cred,
	Chal,
	Meta,
	Item,
	Data,
	MoreData,
	MapItem,
	NumberOfChanges,
	Final,
	// MetInf
	Anchor,
	Last,
	Next,
	Format,
	Type,
	Size,
	MaxMsgSize,
	MaxObjSize,
	NextNonce
}
