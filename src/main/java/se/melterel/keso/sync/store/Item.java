package se.melterel.keso.sync.store;

/**
 * An item of a {@link Store}: the sync engine's item.
 */
public interface Item extends se.melterel.contactsync.sync.engine.syncml.store.Item {
}
