package se.melterel.keso.sync.store;

/**
 * A store of the older engine's settings: the sync engine's item store, typed by its items.
 */
public interface Store<I extends Item> extends se.melterel.contactsync.sync.engine.syncml.store.Store {
}
