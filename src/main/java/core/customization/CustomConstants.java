/*
 * Compile-time release settings read as constants by other classes. AccountManager uses
 * CUSTOM_ACCOUNT_NAME as the cache key of the default sync account, both when creating it and when
 * looking it up.
 */
package core.customization;

/**
 * This file contains the customization options for this release. An option is
 * CUSTOM_<NAME>.
 */
public class CustomConstants {
	
	public static final String CUSTOM_PACKAGE_NAME = "no.telenor.sync";
	/**
	 * createSyncAccount creates an account under this name only when none is cached under it, so
	 * changing the value leaves accounts saved under the old name unreachable through
	 * getDefaultSyncAccount.
	 */
	public static final String CUSTOM_ACCOUNT_NAME = "Mine kontakter (Telenor)";
	public static final String CUSTOM_ACCOUNT_VENDOR = "vnd.telenor.mobical";

	public static final boolean CUSTOM_LIVE = false;
	public static final String CUSTOM_CLIENT_NAME = "TTS-Android-Telenor";
	public static final String CUSTOM_REST_URL = "https://sync.example/rest/";
	
	public static final boolean CUSTOM_LOG_ON = true;
	public static final boolean CUSTOM_LOG_ONSUCCESS = false;
		
	public static final boolean CUSTOM_EDITOR_DEFAULT = true;

	public static final boolean CUSTOM_ANALYTICS_ON = true;
	public static final String CUSTOM_ANALYTICS_ID = "UA-XXXXXXXX-X";
	
	public static final boolean CUSTOM_MULTIDB = true;

	public static final boolean CUSTOM_MULTIDB_AUTO = true;
			
	/**
	 * Being static final fixes only the array reference; any caller can still change its elements.
	 */
	public static final String[] CUSTOM_FORCE_DBS = new String[] {"con"};
	public static final boolean CUSTOM_MULTIDB_DYNAMIC_DEFAULT = false;

}
