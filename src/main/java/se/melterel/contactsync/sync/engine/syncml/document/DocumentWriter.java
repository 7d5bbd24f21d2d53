package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.wbxml.WBXMLWriter;

/**
 * Writes {@link DocumentNode} trees through a {@link WBXMLWriter}. Output is collected in a pending
 * buffer and moved to the target stream by {@link #commit()}; {@link #getTotalNumberOfBytes()}
 * counts both, so it is the size the document has reached so far.
 * <p>
 * A caller holds {@link #lock()} for the whole document, so two threads never interleave their
 * writes.
 */
public class DocumentWriter {

	/**
	 * Set by {@link #finalFlag(boolean)}; subclasses that close the document write Final when set.
	 */
	protected boolean writeFinalFlag;

	private final WBXMLWriter mWriter;
	private final OutputStream mOut;
	private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
	private final ReentrantLock mLock = new ReentrantLock();
	private int mCommittedBytes;

	public DocumentWriter(final WBXMLWriter writer, final OutputStream out) {
		if (writer == null || out == null) {
			throw new IllegalArgumentException();
		}
		mWriter = writer;
		mOut = out;
		mWriter.setOutputStream(mPending);
	}

	public void lock() {
		mLock.lock();
	}

	/**
	 * @throws IllegalMonitorStateException if the calling thread does not hold the lock
	 */
	public void unlock() {
		mLock.unlock();
	}

	public void startDocument() throws SAXException {
		mWriter.startDocument();
	}

	public void endDocument() throws SAXException {
		mWriter.endDocument();
		commit();
	}

	/**
	 * Writes the node and all its descendants.
	 */
	public void writeElement(final ParentNode node) throws SAXException {
		writeNode(node);
	}

	/**
	 * Writes the node's start tag and its current children, and leaves the element open for the
	 * elements written next, until {@link #endElement(ParentNode)}.
	 */
	public void startElement(final ParentNode node) throws SAXException {
		mWriter.startElement(null, node.getName(), node.getName(), null);
		for (DocumentNode<?> child : node.getValue()) {
			writeNode(child);
		}
	}

	public void endElement(final ParentNode node) throws SAXException {
		mWriter.endElement(null, node.getName(), node.getName());
	}

	/**
	 * Moves the pending output to the target stream and flushes it.
	 */
	public void commit() throws SAXException {
		try {
			final int size = mPending.size();
			mPending.writeTo(mOut);
			mPending.reset();
			mOut.flush();
			mCommittedBytes += size;
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @return bytes committed plus bytes still pending
	 */
	public int getTotalNumberOfBytes() {
		return mCommittedBytes + mPending.size();
	}

	public void finalFlag(final boolean writeFinal) {
		writeFinalFlag = writeFinal;
	}

	public WBXMLWriter getWriter() {
		return mWriter;
	}

	private void writeNode(final DocumentNode<?> node) throws SAXException {
		if (node instanceof ParentNode) {
			startElement((ParentNode) node);
			endElement((ParentNode) node);
			return;
		}
		mWriter.startElement(null, node.getName(), node.getName(), null);
		if (node instanceof BinaryNode) {
			final byte[] bytes = BinaryNode.asBytes((BinaryNode) node);
			if (bytes != null) {
				mWriter.opaque(bytes, 0, bytes.length);
			}
		} else if (node instanceof TextNode) {
			final String text = ((TextNode) node).getValue();
			if (text != null) {
				mWriter.characters(text.toCharArray(), 0, text.length());
			}
		}
		mWriter.endElement(null, node.getName(), node.getName());
	}
}
