/*
 * Holds the mutable per-session state of one synchronization client: authentication type and
 * format, client, server, user and session ids, device information with flags for whether it was
 * sent and received, the largest message size, and the settings of each store taking part.
 * Credentials enter through the setServerCredentials overloads, each of which ends in the
 * byte-array variant that stores user id, shared secret and nonce together, so a later call
 * replaces all three at once.
 */
package se.melterel.keso.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;

import se.melterel.keso.codec2.Base64Decoder;
import se.melterel.keso.codec2.Base64Encoder;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.keso.sync.protocol.AuthenticationSettings;

/**
 * Holds the settings and credentials of a synchronization client.
 */
public class ClientSettings implements AuthenticationSettings {
	private String mAuthMethod;
	private String mAuthFormat;
	private String mClientId;
	private DevInf mDevInf;
	private boolean mDeviceInformationReceived, mDeviceInformationSent;
	private int mMaximumMessageSize;
	private byte[] mNonce;
	private byte[] mSharedSecret;
	private final Collection<StoreSettings> mStoreSettings =
									new ArrayList<StoreSettings>();
	private String mServerId;
	private String mSessionId;
	private String mUserId;

	public ClientSettings() {
		setMaximumMessageSize(Integer.MAX_VALUE);
		mSessionId = null;
	}

	/**
	 * A null collection is ignored, while the single-store overload below rejects null with
	 * IllegalArgumentException; stores are appended in iteration order.
	 */
	public void addStoreSettings(Collection<StoreSettings> stores) {
		if (stores != null) {
			for (StoreSettings store : stores) {
				mStoreSettings.add(store);
			}
		}
	}

	public void addStoreSettings(StoreSettings store) {
		if (store == null) {
			throw new IllegalArgumentException();
		}
		mStoreSettings.add(store);
	}

	@Override
	public String getAuthenticationFormat() {
		return mAuthFormat;
	}
	
	@Override
	public String getAuthenticationType() {
		return mAuthMethod;
	}

	public String getClientId() {
		return mClientId;
	}

	public DevInf getDevInf() {
		return mDevInf;
	}

	@Override
	public byte[] getDigestNonce() {
		return mNonce;
	}

	/**
	 * Returns null when no nonce has been set; otherwise the raw nonce bytes are Base64 encoded
	 * into text.
	 */
	public String getDigestNonceAsBase64() throws IOException {
		final byte[] nonce = getDigestNonce();
		if (nonce != null) {
			return Base64Encoder.INSTANCE
							.encodeAsCharacters(nonce)
							.toString();
		}
		return null;
	}

	public int getMaximumMessageSize() {
		return mMaximumMessageSize;
	}

	public String getServerId() {
		return mServerId;
	}

	public String getSessionId() {
		return mSessionId;
	}
	
	public byte[] getSharedSecret() {
		return mSharedSecret;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it alter these settings.
	 */
	public Collection<StoreSettings> getStoreSettings() {
		return mStoreSettings;
	}

	public String getUserId() {
		return mUserId;
	}

	public boolean isDeviceInformationReceived() {
		return mDeviceInformationReceived;
	}

	public boolean isDeviceInformationSent() {
		return mDeviceInformationSent;
	}

	@Override
	public void setAuthenticationFormat(String format) {
		mAuthFormat = format;
	}
	
	@Override
	public void setAuthenticationType(String method) {
		mAuthMethod = method;
	}

	public void setClientId(String clientId) {
		// Null is rejected, but an empty id is accepted.
		if (clientId == null) {
			throw new IllegalArgumentException();
		}
		
		mClientId = clientId;
	}

	public void setDeviceInformation(DevInf devInf) {
		mDevInf = devInf;
	}
	
	public void setDeviceInformationReceived(boolean received) {
		mDeviceInformationReceived = received;
	}
	
	public void setDeviceInformationSent(boolean sent) {
		mDeviceInformationSent = sent;
	}
	
	@Override
	public void setDigestNonce(byte[] nonce) {
		mNonce = nonce;
	}

	public void setMaximumMessageSize(int maxMsgSize) {
		mMaximumMessageSize = maxMsgSize;
	}

	public void setServerCredentials(String user, String password)
			throws IOException {
		// Delegates with no nonce, so any nonce stored by an earlier call is cleared.
		setServerCredentials(user, password, (byte[])null);
	}

	public void setServerCredentials(String user, String password, String base64Nonce)
			throws IOException {
		byte[] nonceArray;

		try {
			// A null or empty string means no nonce; otherwise it is Base64 decoded into raw
			// bytes, and a decoding IOException reaches the caller unchanged.
			if ((base64Nonce != null) && !"".equals(base64Nonce)) {
				nonceArray = Base64Encoder.toByteArray(Base64Decoder.INSTANCE.decodeAsBytes(base64Nonce));
			} else {
				nonceArray = null;
			}
		} catch (IOException e) {
			throw e;
		}

		setServerCredentials(user, password, nonceArray);
	}

	/**
	 * Uses the UTF-8 bytes of <code>user:password</code> as shared secret.
	 */
	public void setServerCredentials(String user, String password, byte[] nonce)
			throws IOException {
		try {
			final ByteArrayOutputStream outStream =
							new ByteArrayOutputStream();
			final OutputStreamWriter outWriter =
							new OutputStreamWriter(outStream, "UTF-8");
			
			// A null user or password is simply left out, but the colon is always written, so user
			// "bob" with a null password yields the four bytes of "bob:" and both null yield the
			// single byte ':'.
			if (user != null) {
				outWriter.write(user);
			}
			outWriter.write(':');
			if (password != null) {
				outWriter.write(password);
			}
			// Flushing pushes the writer's buffered characters into the byte stream; without it
			// toByteArray could return fewer bytes than were written.
			outWriter.flush();
			
			setServerCredentials(user, outStream.toByteArray(), nonce);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Stores the values as given, nulls included, keeping references to the passed arrays.
	 */
	public void setServerCredentials(String userId, byte[] sharedSecret, byte[] nonce) {
		mUserId = userId;
		mSharedSecret = sharedSecret;
		mNonce = nonce;
	}

	public void setServerId(String serverId) {
		if (serverId == null) {
			throw new IllegalArgumentException();
		}
		mServerId = serverId;
	}

	public void setSessionId(String id) {
		mSessionId = id;
	}
}
