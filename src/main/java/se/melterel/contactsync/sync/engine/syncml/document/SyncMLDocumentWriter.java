/*
 * Wraps DocumentWriter so each document sits inside a SyncML root. startDocument opens that root.
 * endDocument optionally adds an empty Final element, closes SyncBody and SyncML, then commits.
 * SyncBody is closed here but never opened, so the content written between the two calls must open
 * it.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.OutputStream;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.wbxml.WBXMLWriter;

public class SyncMLDocumentWriter extends DocumentWriter {
	
	private static final Logger LOGGER = Logger.getLogger(SyncMLDocumentWriter.class.getName());
	
	public SyncMLDocumentWriter(final WBXMLWriter writer, final OutputStream out) {
		super(writer, out);
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		super.getWriter().startElement(null, SyncMLAttributes.SyncML.name(), SyncMLAttributes.SyncML.name(), null);
	}
	
	@Override
	public void endDocument() throws SAXException {
		if (writeFinalFlag) {
			LOGGER.info("Writing Final flag in SyncBody");
			super.getWriter().startElement(null, SyncMLAttributes.Final.name(), SyncMLAttributes.Final.name(), null);
			super.getWriter().endElement(null, SyncMLAttributes.Final.name(), SyncMLAttributes.Final.name());
		}
		// Reset after each document, so Final is written again only if it is set again for the
		// next one.
		writeFinalFlag = false;
		super.getWriter().endElement(null, SyncMLAttributes.SyncBody.name(), SyncMLAttributes.SyncBody.name());
		super.getWriter().endElement(null, SyncMLAttributes.SyncML.name(), SyncMLAttributes.SyncML.name());
		
		commit();
		super.endDocument();
	}
}
