package se.melterel.contactsync.sync.engine.syncml.devinf;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;

/**
 * The properties a data store supports for one content type (CTCap).
 */
public class ContentCapabilities {

	private final ContentType mContentType;
	private final boolean mFieldLevel;
	private final List<Property> mProperties = new ArrayList<>();

	/**
	 * @param contentType the content type described
	 * @param fieldLevel  true when single fields of an item can be replaced
	 */
	public ContentCapabilities(final ContentType contentType, final boolean fieldLevel) {
		if (contentType == null) {
			throw new IllegalArgumentException("Content capabilities need a content type.");
		}
		mContentType = contentType;
		mFieldLevel = fieldLevel;
	}

	/**
	 * Adds a property, optionally restricted to the given values, for example BEGIN with VCARD.
	 */
	public void addSupportedProperty(final String name, final String... values) {
		addSupportedProperty(name, null, 0, 0, false, values, null, null);
	}

	/**
	 * @param name        property name
	 * @param dataType    data type, or null
	 * @param maxOccur    how often the property may occur, 0 for no limit
	 * @param maxSize     largest value size in bytes, 0 for no limit
	 * @param noTruncate  true when a longer value must be rejected instead of truncated
	 * @param values      allowed values, or null or empty for any
	 * @param displayName display name, or null
	 * @param parameters  the property's parameters, or null
	 */
	public void addSupportedProperty(final String name, final String dataType, final int maxOccur, final int maxSize,
									 final boolean noTruncate, final String[] values, final String displayName,
									 final PropertyParameter[] parameters) {
		if (name == null) {
			throw new IllegalArgumentException("A property needs a name.");
		}
		mProperties.add(new Property(name, dataType, maxOccur, maxSize, noTruncate,
				values == null ? new String[0] : values.clone(), displayName,
				parameters == null ? new PropertyParameter[0] : parameters.clone()));
	}

	/**
	 * Children in DTD order: CTType, VerCT, FieldLevel?, Property+.
	 */
	ParentNode toNode() {
		final ParentNode node = new ParentNode(DevInfAttributes.CTCap.toString())
				.add(new TextNode(DevInfAttributes.CTType.toString(), mContentType.getType()))
				.add(new TextNode(DevInfAttributes.VerCT.toString(),
						mContentType.getVersion() == null ? "" : mContentType.getVersion()));
		if (mFieldLevel) {
			node.add(new ParentNode(DevInfAttributes.FieldLevel.toString()));
		}
		for (Property property : mProperties) {
			node.add(property.toNode());
		}
		return node;
	}

	private static final class Property {
		private final String mName;
		private final String mDataType;
		private final int mMaxOccur;
		private final int mMaxSize;
		private final boolean mNoTruncate;
		private final String[] mValues;
		private final String mDisplayName;
		private final PropertyParameter[] mParameters;

		private Property(final String name, final String dataType, final int maxOccur, final int maxSize,
						 final boolean noTruncate, final String[] values, final String displayName,
						 final PropertyParameter[] parameters) {
			mName = name;
			mDataType = dataType;
			mMaxOccur = maxOccur;
			mMaxSize = maxSize;
			mNoTruncate = noTruncate;
			mValues = values;
			mDisplayName = displayName;
			mParameters = parameters;
		}

		/**
		 * Children in DTD order: PropName, DataType?, MaxOccur?, MaxSize?, NoTruncate?, ValEnum*,
		 * DisplayName?, PropParam*.
		 */
		private ParentNode toNode() {
			final ParentNode node = new ParentNode(DevInfAttributes.Property.toString())
					.add(new TextNode(DevInfAttributes.PropName.toString(), mName));
			if (mDataType != null) {
				node.add(new TextNode(DevInfAttributes.DataType.toString(), mDataType));
			}
			if (mMaxOccur > 0) {
				node.add(new TextNode(DevInfAttributes.MaxOccur.toString(), Integer.toString(mMaxOccur)));
			}
			if (mMaxSize > 0) {
				node.add(new TextNode(DevInfAttributes.MaxSize.toString(), Integer.toString(mMaxSize)));
			}
			if (mNoTruncate) {
				node.add(new ParentNode(DevInfAttributes.NoTruncate.toString()));
			}
			for (String value : mValues) {
				node.add(new TextNode(DevInfAttributes.ValEnum.toString(), value));
			}
			if (mDisplayName != null) {
				node.add(new TextNode(DevInfAttributes.DisplayName.toString(), mDisplayName));
			}
			for (PropertyParameter parameter : mParameters) {
				node.add(parameter.toNode());
			}
			return node;
		}
	}
}
