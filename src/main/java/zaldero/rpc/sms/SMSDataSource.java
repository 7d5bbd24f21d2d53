/*
 * Reads and writes SMS rows through a RowCreator and converts them to and from vMessage text.
 * getIItemIterator queries all rows in _id order and wraps the cursor with a Format's producer.
 * getProducer and getConsumer choose a Format from the item's content type, falling back to the
 * source's own type, while deletes and clears go straight to the creator. The default creator
 * works on the SMS provider URI and passes its optional selection on every query, update and
 * delete.
 */
package zaldero.rpc.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

import se.melterel.keso.pim.zaldero.VConsumer;
import se.melterel.keso.pim.zaldero.VProducer;

import sync.service.rpc.ICTType;
import sync.service.rpc.IItem;

import zaldero.rpc.BasicDataSource;
import zaldero.rpc.BasicIItemIterator;
import zaldero.rpc.IItemIterator;
import zaldero.rpc.RowCreator;

public class SMSDataSource extends BasicDataSource {

  /**
   * The same columns are used for the full iteration and for single-item lookups, so a Format
   * always sees the same cursor layout.
   */
  protected static final String[] PROJECTION = new String[]{
      "_id",
      "address",
      "body",
      "date",
      "person",
      "read",
      "status",
      "subject",
      "type",
      "service_center"
  };

  private final RowCreator mCreator;

  /**
   * Keyed case-insensitively, so VMessage.MIME_TYPE "text/x-vMessage" finds the "text/x-vmessage"
   * entry.
   */
  private final Map<String, Format> mFormatters;

  public SMSDataSource(final Context context, final ICTType ctType) {
    this(context, ctType, new DefaultCreator());
  }

  public SMSDataSource(final Context context, final ICTType ctType, final RowCreator creator) {
    super(context, ctType);
    if (creator == null) {
      throw new NullPointerException();
    }
    mCreator = creator;

    // define formatters supported by this data source
    final Format format = new XVMessageFormatter(context.getContentResolver(), null);
    // One formatter instance is registered under three spellings of the type.
    mFormatters = new TreeMap<String, Format>(String.CASE_INSENSITIVE_ORDER);
    mFormatters.put("text/x-vmessage", format);
    mFormatters.put("text/vmessage", format);
    mFormatters.put("text/xvmessage", format);
  }

  @Override
  protected IItemIterator getIItemIterator(boolean delta) {
    IItemIterator result = null;
    // Full and delta requests both query every row; the result is null when no Format is
    // registered for the requested type.
    Format format = mFormatters.get(mCTType.ctType);
    if (format != null) {
      Cursor cursor = mCreator.queryAll(getContentResolver(), PROJECTION);
      // Iterated items are marshalled with longDateFormat false, while single items from
      // getProducer use true.
      result = new BasicIItemIterator(cursor, format.marshall(cursor, false), mCTType.ctType, "UTF-8");
    }
    return result;
  }

  @Override
  protected boolean clearItems() {
    mCreator.deleteAll(getContentResolver());
    // Reports success whatever number of rows deleteAll removed.
    return true;
  }

  @Override
  protected boolean deleteItem(String id) {
    // The id must parse as a long, otherwise NumberFormatException is thrown; success requires at
    // least one deleted row.
    return mCreator.delete(getContentResolver(), Long.parseLong(id)) > 0;
  }

  @Override
  protected VConsumer<String> getConsumer(IItem item) {
    // The item's own content type wins; only a null type falls back to the one this source was
    // created with, and an unknown type yields null.
    Format format = mFormatters.get(
        item.contentType == null ? mCTType.ctType : item.contentType);
    return format == null ? null : format.unmarshall(mCreator, item);
  }

  @Override
  protected VProducer getProducer(IItem item) {
    Format format = mFormatters.get(
        item.contentType == null ? mCTType.ctType : item.contentType);
    return format == null ? null : format.marshall(mCreator.query(getContentResolver(),
        PROJECTION, Long.parseLong(item.id)), true);
  }

  protected RowCreator getRowCreator() {
    return mCreator;
  }

  protected Map<String, Format> getFormatters() {
    return mFormatters;
  }

  /**
   * Converts between SMS rows and a zaldero content type
   */
  protected interface Format {

    /**
     * @return a vnode producer reading the given cursor
     */
    VProducer marshall(final Cursor cursor, boolean longDateFormat);

    /**
     * @return a vnode consumer writing rows through the given creator
     */
    VConsumer<String> unmarshall(final RowCreator creator, final IItem i);

  }

  /**
   * Row access to the SMS content provider, optionally restricted by a selection
   */
  public static class DefaultCreator implements RowCreator {

    /**
     * Null selection and arguments, from the no-argument constructor, leave queries, updates and
     * deletes unrestricted.
     */
    private final String mSelection;

    private final String[] mSelectionArgs;

    public DefaultCreator() {
      this(null, null);
    }

    public DefaultCreator(final String selection, final String[] selectionArgs) {
      mSelection = selection;
      mSelectionArgs = selectionArgs;
    }

    @Override
    public int delete(final ContentResolver cr, final long id) {
      return cr.delete(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), mSelection,
          mSelectionArgs);
    }

    @Override
    public int deleteAll(final ContentResolver cr) {
      return cr.delete(Telephony.Sms.CONTENT_URI, mSelection, mSelectionArgs);
    }

    @Override
    public Uri insert(final ContentResolver cr, final ContentValues cv) {
      // Rows without a "type" value are refused before the provider is called; the selection is
      // not applied to inserts.
      if (!cv.containsKey("type")) {
        throw new IllegalArgumentException();
      }
      return cr.insert(Telephony.Sms.CONTENT_URI, cv);
    }

    @Override
    public Cursor queryAll(final ContentResolver cr, final String[] projection) {
      // Ordered by _id so repeated full queries return rows in a stable order.
      return cr.query(Telephony.Sms.CONTENT_URI, projection, mSelection, mSelectionArgs,
          "_id");
    }

    @Override
    public Cursor queryDelta(final ContentResolver cR, final String[] projection) {
      // A delta query returns exactly the same rows as a full query.
      return queryAll(cR, projection);
    }

    @Override
    public Cursor query(final ContentResolver cr, final String[] projection, final long id) {
      return cr.query(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), projection,
          mSelection, mSelectionArgs, null);
    }

    @Override
    public int update(final ContentResolver cr, final long id, final ContentValues cv) {
      return cr.update(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), cv, mSelection,
          mSelectionArgs);
    }

  }

}
