package se.melterel.contactsync.clientapi.presenter;

/**
 * Base of the presenters.
 */
public interface Presenter {

    /**
     * Drops the views and stops the work of the presenter. It is not used after this.
     */
    void destroy();
}
