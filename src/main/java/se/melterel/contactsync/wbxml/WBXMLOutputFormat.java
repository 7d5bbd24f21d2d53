package se.melterel.contactsync.wbxml;

import se.melterel.contactsync.wbxml.cp.Codespace;

/**
 * Output settings of a {@link WBXMLWriter}: the code space whose public identifier and tag tokens
 * the written document uses.
 */
public class WBXMLOutputFormat {

	private Codespace mCodeSpace;

	public Codespace getCodeSpace() {
		return mCodeSpace;
	}

	public void setCodeSpace(final Codespace codeSpace) {
		mCodeSpace = codeSpace;
	}
}
