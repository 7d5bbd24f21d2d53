package se.melterel.contactsync.sync.engine.syncml.builder;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.sync.engine.syncml.store.Item;

/**
 * Builds the SyncML 1.2 elements the client sends and reads item addresses out of received ones.
 * Child elements are added in the order the SyncML DTD gives them.
 */
public final class SyncMLUtil {

	static final String VER_DTD = "1.2";
	static final String VER_PROTO = "SyncML/1.2";
	static final String AUTH_BASIC = "syncml:auth-basic";
	static final String AUTH_MD5 = "syncml:auth-md5";
	static final String FORMAT_BASE64 = "b64";

	private SyncMLUtil() {
	}

	/**
	 * @param node  an item or a command, or null
	 * @param which Source, Target, SourceParent or TargetParent
	 * @return the LocURI of that child, or null when the node or the child is missing
	 */
	public static String getLocURI(final DocumentNode<?> node, final SyncMLAttributes which) {
		if (node == null) {
			return null;
		}
		return DocumentUtil.getText(DocumentUtil.getDirectChild(node, which), SyncMLAttributes.LocURI);
	}

	/**
	 * @param item an Alert's item, or null
	 * @return the Next anchor in the item's Meta, or null
	 */
	public static String getNextAnchor(final DocumentNode<?> item) {
		final DocumentNode<?> meta = item == null ? null : DocumentUtil.getDirectChild(item, SyncMLAttributes.Meta);
		final DocumentNode<?> anchor = meta == null ? null : DocumentUtil.getDirectChild(meta, SyncMLAttributes.Anchor);
		return anchor == null ? null : DocumentUtil.getText(anchor, SyncMLAttributes.Next);
	}

	/**
	 * An Alert without anchors, such as the one that interrupts a session.
	 */
	public static ParentNode newAlert(final int code, final String cmdID, final String target, final String source) {
		return newAlert(code, cmdID, target, source, null, null);
	}

	/**
	 * A sync Alert for the database pair, with the last and next anchors of the client. A null
	 * anchor is left out.
	 */
	public static ParentNode newAlert(final int code, final String cmdID, final String target, final String source,
									  final String lastAnchor, final String nextAnchor) {
		final ParentNode item = new ParentNode(SyncMLAttributes.Item.name())
				.add(locationNode(SyncMLAttributes.Target, target))
				.add(locationNode(SyncMLAttributes.Source, source));
		if (lastAnchor != null || nextAnchor != null) {
			final ParentNode anchor = new ParentNode(SyncMLAttributes.Anchor.name())
					.add(textNode(SyncMLAttributes.Last, lastAnchor))
					.add(textNode(SyncMLAttributes.Next, nextAnchor));
			item.add(new ParentNode(SyncMLAttributes.Meta.name()).add(anchor));
		}
		return command(SyncMLCommands.Alert, cmdID)
				.add(textNode(SyncMLAttributes.Data, String.valueOf(code)))
				.add(item);
	}

	/**
	 * Get of the server's device information at the given URI.
	 */
	public static ParentNode newDevInfGet(final String cmdID, final String uri) {
		return command(SyncMLCommands.Get, cmdID)
				.add(meta(DevInf.MIME_TYPE, null))
				.add(new ParentNode(SyncMLAttributes.Item.name()).add(locationNode(SyncMLAttributes.Target, uri)));
	}

	/**
	 * Put of the client's device information document.
	 */
	public static ParentNode newDevInfPut(final String cmdID, final String mimeType, final String uri, final byte[] devInf) {
		return command(SyncMLCommands.Put, cmdID)
				.add(meta(mimeType, null))
				.add(new ParentNode(SyncMLAttributes.Item.name())
						.add(locationNode(SyncMLAttributes.Source, uri))
						.add(new BinaryNode(SyncMLAttributes.Data.name(), devInf)));
	}

	/**
	 * Results that answer the server's Get for the client's device information.
	 *
	 * @param get the answered Get
	 */
	public static ParentNode newResults(final String cmdID, final CommandIdentifier get, final String mimeType,
										final String uri, final byte[] devInf) {
		return command(SyncMLCommands.Results, cmdID)
				.add(textNode(SyncMLAttributes.MsgRef, get.getMsgRef()))
				.add(textNode(SyncMLAttributes.CmdRef, get.getCmdRef()))
				.add(meta(mimeType, null))
				.add(new ParentNode(SyncMLAttributes.Item.name())
						.add(locationNode(SyncMLAttributes.Source, uri))
						.add(new BinaryNode(SyncMLAttributes.Data.name(), devInf)));
	}

	/**
	 * The opening part of a Sync for the database pair; the commands are written inside it.
	 */
	public static ParentNode newSync(final String cmdID, final String source, final String target) {
		return command(SyncMLCommands.Sync, cmdID)
				.add(locationNode(SyncMLAttributes.Target, target))
				.add(locationNode(SyncMLAttributes.Source, source));
	}

	/**
	 * Delete of the client item with the given id.
	 */
	public static ParentNode newDelete(final String cmdID, final String id) {
		return command(SyncMLCommands.Delete, cmdID)
				.add(new ParentNode(SyncMLAttributes.Item.name()).add(locationNode(SyncMLAttributes.Source, id)));
	}

	/**
	 * Replace carrying the item's current data. A chunk that more chunks follow is marked with
	 * MoreData, and its Meta gives the size of the whole item.
	 */
	public static ParentNode newReplace(final String cmdID, final Item item) {
		final ParentNode node = command(SyncMLCommands.Replace, cmdID)
				.add(meta(item.getMimeType(), item.isMoreData() ? item.getTotalSize() : null));
		final ParentNode itemNode = new ParentNode(SyncMLAttributes.Item.name())
				.add(locationNode(SyncMLAttributes.Source, item.getId()));
		if (item.getParentId() != null) {
			itemNode.add(locationNode(SyncMLAttributes.SourceParent, item.getParentId()));
		}
		final DocumentNode<?> data = item.getData();
		if (data != null) {
			itemNode.add(data);
		}
		if (item.isMoreData()) {
			itemNode.add(new ParentNode(SyncMLAttributes.MoreData.name()));
		}
		return node.add(itemNode);
	}

	/**
	 * Map of one client item id to the server id it was added under.
	 */
	public static ParentNode newMap(final String cmdID, final String source, final String target,
									final String clientId, final String serverId) {
		return command(SyncMLCommands.Map, cmdID)
				.add(locationNode(SyncMLAttributes.Target, target))
				.add(locationNode(SyncMLAttributes.Source, source))
				.add(new ParentNode(SyncMLAttributes.MapItem.name())
						.add(locationNode(SyncMLAttributes.Target, serverId))
						.add(locationNode(SyncMLAttributes.Source, clientId)));
	}

	/**
	 * Status element for a queued status. A status for a sync Alert echoes the server's next
	 * anchor.
	 */
	public static ParentNode newStatus(final String cmdID, final Status status) {
		final CommandIdentifier ref = status.getCommandIdentifier();
		final ParentNode node = command(SyncMLCommands.Status, cmdID)
				.add(textNode(SyncMLAttributes.MsgRef, ref.getMsgRef()))
				.add(textNode(SyncMLAttributes.CmdRef, ref.getCmdRef()))
				.add(textNode(SyncMLAttributes.Cmd, ref.getCmd() == null ? null : ref.getCmd().name()))
				.add(textNode(SyncMLAttributes.TargetRef, status.getTargetRef()))
				.add(textNode(SyncMLAttributes.SourceRef, status.getSourceRef()))
				.add(textNode(SyncMLAttributes.Data, status.getErrorCode() == null ? null
						: String.valueOf(status.getErrorCode().code())));
		if (status.getNextAnchor() != null) {
			node.add(new ParentNode(SyncMLAttributes.Item.name())
					.add(new ParentNode(SyncMLAttributes.Data.name())
							.add(new ParentNode(SyncMLAttributes.Anchor.name())
									.add(textNode(SyncMLAttributes.Next, status.getNextAnchor())))));
		}
		return node;
	}

	/**
	 * Message header. Credentials and names are optional; the client's maximum message size is
	 * announced in Meta.
	 */
	public static ParentNode newSyncHdr(final String sessionId, final String msgId, final String targetUri,
										final String targetName, final String sourceUri, final String sourceName,
										final ParentNode cred, final int maxMessageSize) {
		final ParentNode hdr = new ParentNode(SyncMLAttributes.SyncHdr.name())
				.add(textNode(SyncMLAttributes.VerDTD, VER_DTD))
				.add(textNode(SyncMLAttributes.VerProto, VER_PROTO))
				.add(textNode(SyncMLAttributes.SessionID, sessionId))
				.add(textNode(SyncMLAttributes.MsgID, msgId))
				.add(locationNode(SyncMLAttributes.Target, targetUri).add(textNode(SyncMLAttributes.LocName, targetName)))
				.add(locationNode(SyncMLAttributes.Source, sourceUri).add(textNode(SyncMLAttributes.LocName, sourceName)))
				.add(cred);
		if (maxMessageSize > 0) {
			hdr.add(new ParentNode(SyncMLAttributes.Meta.name())
					.add(textNode(SyncMLAttributes.MaxMsgSize, String.valueOf(maxMessageSize))));
		}
		return hdr;
	}

	/**
	 * Credentials for the given authentication type: basic gives b64("principal:secret"), MD5
	 * gives b64(md5(b64(md5("principal:secret")) + ":" + nonce)). Any other or no type is sent as
	 * basic.
	 *
	 * @return the Cred element, or null when there is no principal
	 */
	public static ParentNode createCred(final String principal, final String credentials, final String type,
										final String format, final byte[] nonce) {
		if (principal == null) {
			return null;
		}
		final String secret = credentials == null ? "" : credentials;
		final byte[] userPass = (principal + ":" + secret).getBytes(StandardCharsets.UTF_8);
		final String authType;
		final String data;
		if (AUTH_MD5.equals(type)) {
			authType = AUTH_MD5;
			final byte[] first = Base64.encode(md5(userPass), Base64.NO_WRAP);
			final byte[] nonceBytes = nonce == null ? new byte[0] : nonce;
			final byte[] digestInput = new byte[first.length + 1 + nonceBytes.length];
			System.arraycopy(first, 0, digestInput, 0, first.length);
			digestInput[first.length] = ':';
			System.arraycopy(nonceBytes, 0, digestInput, first.length + 1, nonceBytes.length);
			data = Base64.encodeToString(md5(digestInput), Base64.NO_WRAP);
		} else {
			authType = AUTH_BASIC;
			data = Base64.encodeToString(userPass, Base64.NO_WRAP);
		}
		final ParentNode meta = new ParentNode(SyncMLAttributes.Meta.name())
				.add(textNode(SyncMLAttributes.Format, format != null ? format : FORMAT_BASE64))
				.add(textNode(SyncMLAttributes.Type, authType));
		return new ParentNode(SyncMLAttributes.Cred.name())
				.add(meta)
				.add(textNode(SyncMLAttributes.Data, data));
	}

	private static ParentNode command(final SyncMLCommands command, final String cmdID) {
		return new ParentNode(command.name()).add(textNode(SyncMLAttributes.CmdID, cmdID));
	}

	private static ParentNode meta(final String type, final Integer size) {
		return new ParentNode(SyncMLAttributes.Meta.name())
				.add(textNode(SyncMLAttributes.Type, type))
				.add(size == null ? null : textNode(SyncMLAttributes.Size, String.valueOf(size)));
	}

	private static ParentNode locationNode(final SyncMLAttributes element, final String locUri) {
		return new ParentNode(element.name()).add(textNode(SyncMLAttributes.LocURI, locUri));
	}

	/**
	 * @return null for a null value, so that {@link ParentNode#add} leaves the element out
	 */
	private static TextNode textNode(final SyncMLAttributes element, final String value) {
		return value == null ? null : new TextNode(element.name(), value);
	}

	private static byte[] md5(final byte[] input) {
		try {
			return MessageDigest.getInstance("MD5").digest(input);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5 is not available.", e);
		}
	}
}
