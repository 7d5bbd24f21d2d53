package se.melterel.contactsync.repository;

import se.melterel.contactsync.entity.User;

/**
 * The phone's older sync account (blocking calls).
 */
public interface UserRepository {

    User getUser();

    /**
     * Signs the older account out, once it has moved to the Connect user.
     */
    void clearUser();
}
