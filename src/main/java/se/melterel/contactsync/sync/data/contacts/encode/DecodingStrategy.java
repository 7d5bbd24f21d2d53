/*
 * Declares turning one IItem back into an object of type T.
 */
package se.melterel.contactsync.sync.data.contacts.encode;

import java.io.IOException;

import se.melterel.contactsync.sync.rpc.IItem;

public interface DecodingStrategy<T> {
    T decode(IItem iItem) throws IOException;
}
