/*
 * Iterates entities by calling ContentResolver.queryEntities and the
 * android.content.EntityIterator methods through reflection. It wraps each result in one reused
 * ReflectionEntity. Two static initializers look up the Method handles once per class load and
 * only log lookup failures. The constructor obtains the platform iterator. hasNext(), next() and
 * reset() forward to it and turn reflection errors into RemoteException. close() forwards and then
 * clears the iterator reference, which the other methods treat as the closed state.
 */
package zaldero.rpc.contacts;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sync.service.log.Log;
import zaldero.rpc.contacts.ContactsContractDataSource.REntity;
import zaldero.rpc.contacts.ContactsContractDataSource.REntityIterator;

@Deprecated
public class ReflectionEntityIterator implements REntityIterator {

  /**
   * Remains null when the lookup fails.
   */
  private static Method sQueryEntitiesMethod;

  static {
    try {
      sQueryEntitiesMethod = ContentResolver.class.getMethod("queryEntities", Uri.class, String.class,
          String[].class, String.class);
    } catch (SecurityException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining method \"queryEntities\" from the ContentResolver class",
          e);
    } catch (NoSuchMethodException e) {
      Log.error("SYNCML/CONTACTSCONTRACT",
          "Could not obtain method \"queryEntities\" from the ContentResolver class", e);
    }

  }

  private static Method sHasNext;
  private static Method sNext;
  private static Method sReset;
  private static Method sClose;

  static {
    try {
      Class<?> cl = Class.forName("android.content.EntityIterator");
      sHasNext = cl.getMethod("hasNext");
      sNext = cl.getMethod("next");
      sReset = cl.getMethod("reset");
      sClose = cl.getMethod("close");

    } catch (ClassNotFoundException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error obtaining android.content.EntityIterator", e);
    } catch (SecurityException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error fetching methods from android.content.EntityIterator", e);
    } catch (NoSuchMethodException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error fetching methods from android.content.EntityIterator", e);
    }
  }

  /**
   * The platform iterator; it becomes null once close() succeeds, and every other method checks
   * for that first.
   */
  private Object mEntityIterator;
  private final ReflectionEntity mREntity;

  public ReflectionEntityIterator(ContentResolver resolver, Uri uri, String where, String[] selectionArgs,
      String sortOrder) throws RemoteException {
    try {
      // The resolver is the receiver, and the arguments follow the looked-up signature: URI,
      // selection, selection arguments, sort order.
      mEntityIterator = sQueryEntitiesMethod.invoke(resolver, uri, where, selectionArgs, sortOrder);
    } catch (IllegalArgumentException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error calling " + sQueryEntitiesMethod, e);
      throw new RemoteException();
    } catch (IllegalAccessException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error calling " + sQueryEntitiesMethod, e);
      throw new RemoteException();
    } catch (InvocationTargetException e) {
      Log.error("SYNCML/CONTACTSCONTRACT", "Error calling " + sQueryEntitiesMethod, e);
      throw new RemoteException();
    }

    // Reused for every next() call, so each result overwrites the previous one.
    mREntity = new ReflectionEntity();
  }

  public boolean hasNext() throws RemoteException {
    if (mEntityIterator == null) {
      Log.error("SYNCML/CONTACTSCONTRACT", "REntityIterator: already closed");
      throw new RemoteException();
    }
    try {
      // The result comes back boxed and is unboxed through the Boolean cast.
      return (Boolean) sHasNext.invoke(mEntityIterator);
    } catch (IllegalArgumentException e) {
      throw new RemoteException();
    } catch (IllegalAccessException e) {
      throw new RemoteException();
    } catch (InvocationTargetException e) {
      throw new RemoteException();
    }
  }

  public REntity next() throws RemoteException {
    if (mEntityIterator == null) {
      Log.error("SYNCML/CONTACTSCONTRACT", "REntityIterator: already closed");
      throw new RemoteException();
    }
    try {
      // setEntity() refills the shared entity from the platform entity; its own RemoteException
      // passes through unchanged.
      mREntity.setEntity(sNext.invoke(mEntityIterator));
      return mREntity;
    } catch (IllegalArgumentException e) {
      throw new RemoteException();
    } catch (IllegalAccessException e) {
      throw new RemoteException();
    } catch (InvocationTargetException e) {
      throw new RemoteException();
    }
  }

  /**
   * Forwards to the platform reset(); an already-closed iterator is refused first.
   */
  public void reset() throws RemoteException {
    if (mEntityIterator == null) {
      Log.error("SYNCML/CONTACTSCONTRACT", "REntityIterator: already closed");
      throw new RemoteException();
    }

    try {
      sReset.invoke(mEntityIterator);
    } catch (IllegalArgumentException e) {
      throw new RemoteException();
    } catch (IllegalAccessException e) {
      throw new RemoteException();
    } catch (InvocationTargetException e) {
      throw new RemoteException();
    }
  }

  /**
   * Reflection errors are swallowed; if invoke throws, the reference is not cleared, so later
   * calls still reach the platform iterator.
   */
  public void close() {
    try {
      if (mEntityIterator != null)
        sClose.invoke(mEntityIterator);
      mEntityIterator = null;
    } catch (IllegalArgumentException e) {
      // ignore
    } catch (IllegalAccessException e) {
      // ignore
    } catch (InvocationTargetException e) {
      // ignore
    }
  }
}
