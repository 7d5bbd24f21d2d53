package se.melterel.contactsync.wbxml.cp;

import java.util.HashMap;
import java.util.Map;

/**
 * The tag code pages of one WBXML document type. Tag tokens start at 0x05 on every page, so the
 * first name of a page has token 0x05, the second 0x06 and so on.
 */
public abstract class Codespace {
	/**
	 * The first token a tag may have; 0x00 to 0x04 are global tokens.
	 */
	public static final int FIRST_TAG_TOKEN = 0x05;

	private final String mPublicId;
	private final String mRootElement;
	private final String[][] mPages;
	private final Map<String, int[]> mTokens = new HashMap<>();

	/**
	 * @param publicId    the formal public identifier written to, and matched in, the string
	 *                    table of a document
	 * @param rootElement the name of the document's root element, used to recognise documents
	 *                    that carry an unknown public identifier
	 * @param pages       the tag names of each code page, in token order
	 */
	protected Codespace(final String publicId, final String rootElement, final String[]... pages) {
		mPublicId = publicId;
		mRootElement = rootElement;
		mPages = pages;
		for (int page = 0; page < pages.length; page++) {
			for (int index = 0; index < pages[page].length; index++) {
				final String name = pages[page][index];
				if (name != null && !mTokens.containsKey(name)) {
					mTokens.put(name, new int[]{page, FIRST_TAG_TOKEN + index});
				}
			}
		}
	}

	public String getPublicId() {
		return mPublicId;
	}

	public String getRootElement() {
		return mRootElement;
	}

	/**
	 * @return the tag name of the token on the page, or null when the page or token is unknown
	 */
	public String getTagName(final int page, final int token) {
		final int index = token - FIRST_TAG_TOKEN;
		if (page < 0 || page >= mPages.length || index < 0 || index >= mPages[page].length) {
			return null;
		}
		return mPages[page][index];
	}

	/**
	 * A name that exists on several pages resolves to the preferred page when it is one of them,
	 * otherwise to the lowest page that has it.
	 *
	 * @return {page, token}, or null when no page has the name
	 */
	public int[] getTagToken(final String name, final int preferredPage) {
		if (name == null) {
			return null;
		}
		final int index = preferredPage >= 0 && preferredPage < mPages.length
				? indexOf(mPages[preferredPage], name) : -1;
		if (index >= 0) {
			return new int[]{preferredPage, FIRST_TAG_TOKEN + index};
		}
		final int[] token = mTokens.get(name);
		return token == null ? null : token.clone();
	}

	private static int indexOf(final String[] page, final String name) {
		for (int i = 0; i < page.length; i++) {
			if (name.equals(page[i])) {
				return i;
			}
		}
		return -1;
	}
}
