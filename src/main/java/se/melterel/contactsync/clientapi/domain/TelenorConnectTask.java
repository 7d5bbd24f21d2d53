package se.melterel.contactsync.clientapi.domain;

/**
 * A request to the backend that needs a valid Connect access token. TelenorConnectTaskExecutor
 * refreshes the token first, then calls execute, or refreshFailed when no token could be had.
 */
public interface TelenorConnectTask {

    void execute();

    void refreshFailed();
}
