package se.melterel.contactsync.sync.engine.syncml.devinf;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;

/**
 * A parameter of a content capability property (PropParam), for example TYPE of TEL with its
 * allowed values.
 */
public class PropertyParameter {

	private final String mName;
	private final String mDataType;
	private final String[] mValues;
	private final String mDisplayName;

	/**
	 * @param name        parameter name
	 * @param dataType    data type, or null
	 * @param values      allowed values, or null for any
	 * @param displayName display name, or null
	 */
	public PropertyParameter(final String name, final String dataType, final String[] values, final String displayName) {
		if (name == null) {
			throw new IllegalArgumentException("A property parameter needs a name.");
		}
		mName = name;
		mDataType = dataType;
		mValues = values == null ? new String[0] : values.clone();
		mDisplayName = displayName;
	}

	/**
	 * Children in DTD order: ParamName, DataType?, ValEnum*, DisplayName?.
	 */
	ParentNode toNode() {
		final ParentNode node = new ParentNode(DevInfAttributes.PropParam.toString())
				.add(new TextNode(DevInfAttributes.ParamName.toString(), mName));
		if (mDataType != null) {
			node.add(new TextNode(DevInfAttributes.DataType.toString(), mDataType));
		}
		for (String value : mValues) {
			node.add(new TextNode(DevInfAttributes.ValEnum.toString(), value));
		}
		if (mDisplayName != null) {
			node.add(new TextNode(DevInfAttributes.DisplayName.toString(), mDisplayName));
		}
		return node;
	}
}
