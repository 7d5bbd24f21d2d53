package se.melterel.contactsync.sync.engine.syncml.devinf;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;

/**
 * A content type and its version, such as text/x-vcard 2.1, as announced in DevInf.
 */
public class ContentType {

	private final String mType;
	private final String mVersion;

	public ContentType(final String type, final String version) {
		if (type == null) {
			throw new IllegalArgumentException("A content type needs a type.");
		}
		mType = type;
		mVersion = version;
	}

	public String getType() {
		return mType;
	}

	public String getVersion() {
		return mVersion;
	}

	/**
	 * @param element Rx-Pref, Rx, Tx-Pref or Tx
	 */
	ParentNode toNode(final DevInfAttributes element) {
		return new ParentNode(element.toString())
				.add(new TextNode(DevInfAttributes.CTType.toString(), mType))
				.add(new TextNode(DevInfAttributes.VerCT.toString(), mVersion == null ? "" : mVersion));
	}
}
