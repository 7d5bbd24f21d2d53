/*
 * Presents an android.content.Entity object, reached only through reflection, as an REntity. A
 * static initializer looks up the entity's two getters and the uri and values fields of its named
 * content values once per class load, and logs any lookup failure. setEntity() calls these on a
 * given object, keeps its values and rebuilds the sub-value list as RNamedContentValues pairs.
 */
package zaldero.rpc.contacts;

import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sync.service.log.Log;
import zaldero.rpc.contacts.ContactsContractDataSource.REntity;
import zaldero.rpc.contacts.ContactsContractDataSource.REntity.RNamedContentValues;

/**
 * Uses the reflection API to fetch the values and the named sub values
 * of an android.content.Entity at runtime.
 */
class ReflectionEntity implements REntity{
  
  /**
   * Shared by every instance; filled once by the static initializer.
   */
  protected static Field sUriField;
  protected static Field sValuesField;
  
  private ContentValues mValues;
  private final ArrayList<RNamedContentValues> mSubValues;

  private static Method sGetEntityValuesMethod;
  private static Method sGetSubValuesMethod;

  static {
    try{
      Class<?> cl = Class.forName("android.content.Entity");
      sGetEntityValuesMethod = cl.getMethod("getEntityValues");
      sGetSubValuesMethod = cl.getMethod("getSubValues");

      cl = Class.forName("android.content.Entity$NamedContentValues");
      sUriField = cl.getField("uri");
      sValuesField = cl.getField("values");
    } catch (ClassNotFoundException e){
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining class", e);
    } catch (SecurityException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining methods/fields", e);
    } catch (NoSuchMethodException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining methods", e);
    } catch (NoSuchFieldException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining fields", e);
    }  
  }
  
  public ReflectionEntity(){
    mValues = null;
    // Entity values stay null until setEntity() is called.
    mSubValues = new ArrayList<RNamedContentValues>(20);
  }
  
  /**
   * The copy shares the same values object but gets its own list, so a later setEntity() on the
   * source does not change this copy's sub-values.
   */
  public ReflectionEntity(ReflectionEntity re){
    mValues = re.mValues;
    mSubValues = new ArrayList<RNamedContentValues>(re.mSubValues);
  }

  public ContentValues getEntityValues() {
    return mValues;
  }

  public ArrayList<RNamedContentValues> getSubValues() {
    return mSubValues;
  }

  /**
   * Fetch the ContentValues and the list of ContentValues from the Object
   * @param entity instance of the android.content.Entity class
   * @throws RemoteException 
   */
  public void setEntity(Object entity) throws RemoteException {
    try {
      // Keeps whatever object getEntityValues returns.
      mValues = (ContentValues) sGetEntityValuesMethod.invoke(entity);
      List<?> nvSubValues = (List<?>) sGetSubValuesMethod.invoke(entity);
      final int size = nvSubValues.size();
      // The list is cleared only after both getters succeed, so a failure in either getter leaves
      // the previous entity's sub-values in place.
      mSubValues.clear();
      for (int i = 0; i < size; i++) {
        // Use reflection to get uri and values from the NamedContentValues
        Object subValue = nvSubValues.get(i);
        mSubValues.add(new RNamedContentValues((Uri) sUriField.get(subValue), (ContentValues) sValuesField.get(subValue)));
      }
    } catch (IllegalArgumentException e) {
      throw new RemoteException();
    } catch (IllegalAccessException e) {
      throw new RemoteException();
    } catch (InvocationTargetException e) {
      throw new RemoteException();
    }
  }

}
