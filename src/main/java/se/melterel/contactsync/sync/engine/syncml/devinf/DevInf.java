package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.DevInf12Codespace;

/**
 * SyncML 1.2 device information: the device's identity and its data stores. It is exchanged as a
 * WBXML DevInf document at the URI "./devinf12", either sent by the client (Put or Results) or
 * received from the server and read by {@link DevInfListener}.
 */
public class DevInf {

	public static final String URI = "./devinf12";
	public static final String MIME_TYPE = "application/vnd.syncml-devinf+wbxml";

	private final String mVerDTD;
	private final String mManufacturer;
	private final String mModel;
	private final String mOem;
	private final String mFirmwareVersion;
	private final String mSoftwareVersion;
	private final String mHardwareVersion;
	private final String mDeviceId;
	private final String mDeviceType;
	private final boolean mUtc;
	private final boolean mSupportLargeObjects;
	private final boolean mSupportNumberOfChanges;
	private final List<DataStore> mDataStores = new ArrayList<>();
	/**
	 * The document read from the server; null for a DevInf built by this client.
	 */
	private final ParentNode mReceived;

	/**
	 * Null values of the optional manufacturer, model and OEM are left out of the document; null
	 * mandatory values are written empty.
	 */
	public DevInf(final String verDTD, final String manufacturer, final String model, final String oem,
				  final String firmwareVersion, final String softwareVersion, final String hardwareVersion,
				  final String deviceId, final String deviceType, final boolean utc,
				  final boolean supportLargeObjects, final boolean supportNumberOfChanges) {
		this(verDTD, manufacturer, model, oem, firmwareVersion, softwareVersion, hardwareVersion, deviceId, deviceType,
				utc, supportLargeObjects, supportNumberOfChanges, null);
	}

	private DevInf(final ParentNode received) {
		this(null, null, null, null, null, null, null, null, null, false, false, false, received);
	}

	private DevInf(final String verDTD, final String manufacturer, final String model, final String oem,
				   final String firmwareVersion, final String softwareVersion, final String hardwareVersion,
				   final String deviceId, final String deviceType, final boolean utc,
				   final boolean supportLargeObjects, final boolean supportNumberOfChanges, final ParentNode received) {
		mVerDTD = verDTD;
		mManufacturer = manufacturer;
		mModel = model;
		mOem = oem;
		mFirmwareVersion = firmwareVersion;
		mSoftwareVersion = softwareVersion;
		mHardwareVersion = hardwareVersion;
		mDeviceId = deviceId;
		mDeviceType = deviceType;
		mUtc = utc;
		mSupportLargeObjects = supportLargeObjects;
		mSupportNumberOfChanges = supportNumberOfChanges;
		mReceived = received;
	}

	public void addDataStore(final DataStore dataStore) {
		if (dataStore == null) {
			throw new IllegalArgumentException();
		}
		mDataStores.add(dataStore);
	}

	/**
	 * @return the DevInf element: the received one, or one built from this device information
	 */
	public ParentNode getDevInf() {
		return mReceived != null ? mReceived : buildNode();
	}

	public String getURI() {
		return URI;
	}

	public String getMimeType() {
		return MIME_TYPE;
	}

	/**
	 * @return the DevInf element encoded as a WBXML DevInf 1.2 document
	 */
	public byte[] toByteArray() throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final WBXMLOutputFormat format = new WBXMLOutputFormat();
		format.setCodeSpace(new DevInf12Codespace());
		final WBXMLWriter writer = new WBXMLWriter();
		writer.setOutputFormat(format);
		final DocumentWriter documentWriter = new DocumentWriter(writer, out);

		documentWriter.lock();
		try {
			documentWriter.startDocument();
			documentWriter.writeElement(getDevInf());
			documentWriter.endDocument();
		} catch (SAXException e) {
			throw new IOException("Failed to encode DevInf.", e);
		} finally {
			documentWriter.unlock();
		}
		return out.toByteArray();
	}

	/**
	 * Children in DTD order: VerDTD, Man?, Mod?, OEM?, FwV, SwV, HwV, DevID, DevTyp, UTC?,
	 * SupportLargeObjs?, SupportNumberOfChanges?, DataStore+.
	 */
	private ParentNode buildNode() {
		final ParentNode node = new ParentNode(DevInfAttributes.DevInf.toString());
		node.add(text(DevInfAttributes.VerDTD, mVerDTD));
		if (mManufacturer != null) {
			node.add(text(DevInfAttributes.Man, mManufacturer));
		}
		if (mModel != null) {
			node.add(text(DevInfAttributes.Mod, mModel));
		}
		if (mOem != null) {
			node.add(text(DevInfAttributes.OEM, mOem));
		}
		node.add(text(DevInfAttributes.FwV, mFirmwareVersion));
		node.add(text(DevInfAttributes.SwV, mSoftwareVersion));
		node.add(text(DevInfAttributes.HwV, mHardwareVersion));
		node.add(text(DevInfAttributes.DevID, mDeviceId));
		node.add(text(DevInfAttributes.DevTyp, mDeviceType));
		if (mUtc) {
			node.add(new ParentNode(DevInfAttributes.UTC.toString()));
		}
		if (mSupportLargeObjects) {
			node.add(new ParentNode(DevInfAttributes.SupportLargeObjs.toString()));
		}
		if (mSupportNumberOfChanges) {
			node.add(new ParentNode(DevInfAttributes.SupportNumberOfChanges.toString()));
		}
		for (DataStore dataStore : mDataStores) {
			node.add(dataStore.toNode());
		}
		return node;
	}

	private static TextNode text(final DevInfAttributes element, final String value) {
		return new TextNode(element.toString(), value == null ? "" : value);
	}

	/**
	 * Collects a DevInf element read by a DocumentReader. After reading, {@link #getDevInf()}
	 * returns the DevInf, or null when the document had none.
	 */
	public static class DevInfListener implements DocumentListener {

		private DevInf mDevInf;

		@Override
		public void start(final ParentNode node) {
			// The DevInf is taken once the element is complete.
		}

		@Override
		public void end(final ParentNode node) {
			mDevInf = new DevInf(node);
		}

		public DevInf getDevInf() {
			return mDevInf;
		}
	}
}
