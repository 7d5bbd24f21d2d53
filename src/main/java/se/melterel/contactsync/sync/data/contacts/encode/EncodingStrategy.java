/*
 * Declares turning one object of type T into an IItem.
 */
package se.melterel.contactsync.sync.data.contacts.encode;

import java.io.IOException;

import se.melterel.contactsync.sync.rpc.IItem;

public interface EncodingStrategy<T> {
    IItem encode(T t) throws IOException;
}
