/*
 * Base for a data service that exposes a calendar from the platform calendar provider as vCalendar
 * 1.0 content. hasCalendar checks first, by resolving the MIME type of the events URI, that the
 * provider is present. Only then does createDataSource ask the subclass's getCalendar for an id
 * and build a CalendarDataSource, and only then does fillDataInformation describe the supported
 * properties. When no id is found for a non-null uri, the onNoService hook runs and disable
 * switches that row off. getCalendarId returns the first matching calendar's id or -1.
 */
package zaldero.rpc.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import sync.service.SyncConstants;
import sync.service.log.Log;
import sync.service.rpc.ICTType;
import sync.service.rpc.IContentInformation;
import sync.service.rpc.IDataInformation;
import sync.service.rpc.IDataSource;
import sync.service.rpc.IPropertyInformation;

import zaldero.rpc.VDataService;

/**
 * Base data service for synchronizing vCalendar events with a calendar
 * found through the calendar provider.
 */
public abstract class CalendarDataService extends VDataService
{
   /**
    * Only the id column is read, so getCalendarId asks the provider for nothing else.
    */
   private static final String[] ID_PROJECTION = new String[] {"_id"};
   
   /**
    * Matches calendars with an access level above 500 whose name equals the single bound argument.
    */
   protected static final String CALENDARS_SELECTION = "access_level>500 AND name=?";
   
   /**
    * Returns the id of the calendar to sync for uri, or -1 when there is none; -1 is the value
    * createDataSource tests for.
    */
   protected abstract long getCalendar(Uri uri);
   
   @Override
   protected IDataSource createDataSource(Uri uri, int version, ICTType ctType)
   {
      // Stays null when the provider is missing or no calendar was found, so the caller gets no
      // data source in either case.
      IDataSource s = null;
      
      if (hasCalendar())
      {
         long id = getCalendar(uri);

         if (id != -1)
         {
            s = new CalendarDataSource(this, ctType, id);
         }
         else
         if (uri != null)
         {
            // Only a non-null uri can be disabled; without one, a missing calendar just yields
            // null with no side effects.
            onNoService();
            disable(uri);
         }
      }
      
      return s;
   }
   
   /**
    * Hook run just before disabling when no calendar is found; it does nothing here, so subclasses
    * may override it.
    */
   protected void onNoService()
   {
   }
   
   @Override
   protected void fillDataInformation(int version, IDataInformation information)
   {
      // Without the provider nothing is filled in, and information is left as the caller passed
      // it.
      if (hasCalendar())
      {
         information.uri = SyncConstants.URI_CALENDAR;
         information.alertTypes = null;
         information.name = 0; /* We don't have a fallback name */
         information.description = 0; /* We don't have a fallback description */
         
         ICTType[] types = new ICTType[] { new ICTType() };
         
         types[0].ctType = "text/x-vcalendar";
         types[0].ctVersion = "1.0";
         // Receiving and sending share one array that holds the same single type.
         information.receivable = types;
         information.transmittable = types;
         
         IContentInformation c = new IContentInformation();
         
         c.ctType = types[0];
         // Whole records are exchanged rather than individual changed fields.
         c.supportsFieldLevelModifications = false;
         c.properties = new IPropertyInformation[]
            {
               prop("BEGIN", "VCALENDAR", "VEVENT"),

               prop("END", "VCALENDAR", "VEVENT"),

               prop("VERSION", "1.0"),

               prop("SUMMARY"),

               prop("DESCRIPTION"),

               prop("DTSTART"),

               prop("DTEND"),

               prop("CLASS", "PUBLIC", "PRIVATE", "CONFIDENTIAL"),

               prop("LOCATION"),

               prop("STATUS", "CONFIRMED", "CANCELLED", "TENTATIVE"),

               prop("TRANSP", "0", "1"),

               prop("RRULE"),

               prop("RDATE"),

               prop("EXRULE"),

               prop("EXDATE"),
               prop("AALARM"),
               prop("DALARM"),
               
               prop("TZ"),
               prop("DAYLIGHT"),
            };
         
         information.contentInformation = new IContentInformation[] { c };
      }
   }
   
   protected boolean hasCalendar()
   {
      boolean ok = true;
      String type = getContentResolver().getType(Calendar.Events.CONTENT_URI);
      
      // A null type means the URI did not resolve; any other type than the events directory type
      // is treated the same way.
      if (type == null || !"vnd.android.cursor.dir/event".equals(type))
      {
         ok = false;
         Log.warn(TAG, "CalendarProvider not installed, could not resolve " + Calendar.Calendars.CONTENT_URI + ", got " + type + "; expected vnd.android.cursor.dir/event");
      }
      
      return ok;
   }
   
   protected long getCalendarId(String selection, String[] args, String sort)
   {
      long id = -1;
      // When several calendars match, sort decides which row comes first and therefore which id is
      // returned.
      Cursor c = getContentResolver().query(Calendar.Calendars.CONTENT_URI, ID_PROJECTION, selection, args, sort);
      
      if (c != null)
      {
         try
         {
            if (c.moveToFirst())
            {
               id = c.getLong(0);
            }
         }
         finally
         {
            c.close();
         }
      }
      
      return id;
   }
   
   protected void disable(Uri uri)
   {
      ContentValues values = new ContentValues();
      
      // Sets the _enabled column to 0; the update has no selection, so it applies to whatever rows
      // uri itself addresses.
      values.put("_enabled", 0);
      getContentResolver().update(uri, values, null, null);
   }
}
