/*
 * Builds the device information the sync client reports. getDevInf reads the stored Device through
 * the repository and wraps its identity fields in a DevInf with one "Contacts" data store. That
 * store offers vCard 2.1 and a folder content type, two-way and slow sync, and one content
 * capability list per type, built by the two static helpers. Nothing is cached, so each call
 * reloads the device and builds new objects.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

public class DevInfService {
	
	/**
	 * Values offered for the TEL property's TYPE parameter. Combined entries are single
	 * comma-joined strings, so "WORK,CELL" is one option, not two. The list is filled once by the
	 * static block below and only read afterwards.
	 */
	private static final List<String> SUPPORTED_TELEPHONE_FLAGS = new ArrayList<>();
	
	private static final int MAX_GUID_SIZE_IN_BYTES = 255;
	private static final int MAX_PHOTO_SIZE_IN_BYTES = 500_000;
	
	static {
		SUPPORTED_TELEPHONE_FLAGS.add("HOME");
		SUPPORTED_TELEPHONE_FLAGS.add("WORK");
		SUPPORTED_TELEPHONE_FLAGS.add("CELL");
		SUPPORTED_TELEPHONE_FLAGS.add("PREF");
		SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "WORK", "CELL"));
		SUPPORTED_TELEPHONE_FLAGS.add("FAX");
		SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "HOME", "FAX"));
		SUPPORTED_TELEPHONE_FLAGS.add(String.join(",", "WORK", "FAX"));
		SUPPORTED_TELEPHONE_FLAGS.add("PAGER");
	}
	
	private final DeviceRepository deviceRepository;
	
	public DevInfService(DeviceRepository deviceRepository) {
		this.deviceRepository = deviceRepository;
	}
	
	public DevInf getDevInf() {
		// Loaded on every call, so a change to the stored device shows up in the next DevInf.
		Device device = deviceRepository.loadDevice();
		DevInf info = new DevInf("1.2", device.getManufacturer(), device.getModel(), device.getOEM(), device.getFirmwareVersion(),
										device.getSoftwareVersion(), device.getHardwareVersion(), device.getDeviceId(), device.getDeviceType(), true, true, true);
		
		ContentType syncCapabilityType = new ContentType("text/x-vcard", "2.1");
		ContentType syncCapabilityFolderType = new ContentType("application/vnd.omads-folder+xml", "1.0");
		// The vCard type and the folder type array are each passed twice, once per pair of type
		// slots. MAX_GUID_SIZE_IN_BYTES (255) goes in as the third argument.
		DataStore dataStore = new DataStore("Contacts", null, MAX_GUID_SIZE_IN_BYTES, syncCapabilityType, new ContentType[]{syncCapabilityFolderType},
				syncCapabilityType, new ContentType[]{syncCapabilityFolderType}, true, EnumSet.of(SynchronizationType.SYNC_2WAY, SynchronizationType.SYNC_SLOW));
		dataStore.addContentCapabilities(getVCardContentCapabilities());
		dataStore.addContentCapabilities(getFolderContentCapabilities());
		
		info.addDataStore(dataStore);
		
		return info;
	}
	
	private static ContentCapabilities getFolderContentCapabilities() {
		ContentCapabilities contentCapabilities = new ContentCapabilities(new ContentType("application/vnd.omads-folder+xml", "1.0"), false);
		
		contentCapabilities.addSupportedProperty("name");
		contentCapabilities.addSupportedProperty("created");
		contentCapabilities.addSupportedProperty("modified");
		// Ext uses the long overload with exactly two parameters, XNam and XVal. Every other
		// argument is left null, zero, false or empty.
		contentCapabilities.addSupportedProperty("Ext", null, 0, 0, false, new String[0], null,
				new PropertyParameter[]{new PropertyParameter("XNam", null, null, null), new PropertyParameter("XVal", null, null, null)});
		
		return contentCapabilities;
	}
	
	private static ContentCapabilities getVCardContentCapabilities() {
		ContentCapabilities contentCapabilities = new ContentCapabilities(new ContentType("text/x-vcard", "2.1"), false);
		
		contentCapabilities.addSupportedProperty("BEGIN", "VCARD");
		contentCapabilities.addSupportedProperty("END", "VCARD");
		contentCapabilities.addSupportedProperty("VERSION", "2.1");
		contentCapabilities.addSupportedProperty("FN");
		contentCapabilities.addSupportedProperty("N");
		contentCapabilities.addSupportedProperty("NOTE");
		contentCapabilities.addSupportedProperty("TEL", null, 0, 0, false,
				new String[0], null, new PropertyParameter[]{new PropertyParameter("TYPE", null, SUPPORTED_TELEPHONE_FLAGS.toArray(new String[SUPPORTED_TELEPHONE_FLAGS.size()]), null)});
		contentCapabilities.addSupportedProperty("EMAIL");
		contentCapabilities.addSupportedProperty("ADR");
		contentCapabilities.addSupportedProperty("URL");
		// PHOTO is the only property in this class with a non-zero fourth argument,
		// MAX_PHOTO_SIZE_IN_BYTES (500,000). The cast selects the PropertyParameter[] overload and
		// passes no parameters.
		contentCapabilities.addSupportedProperty("PHOTO", null, 0, MAX_PHOTO_SIZE_IN_BYTES, false,
				new String[0], null, (PropertyParameter[]) null);
		contentCapabilities.addSupportedProperty("TITLE");
		contentCapabilities.addSupportedProperty("ORG");
		contentCapabilities.addSupportedProperty("ROLE");
		contentCapabilities.addSupportedProperty("BDAY");
		
		return contentCapabilities;
	}
}
