/*
 * A screen told the outcome of an app-version check.
 */
package se.melterel.contactsync.clientapi.view;

public interface CheckVersionView {

    void showUpgradeRequired();

    void showVersionOk();

    void showUpgradeCheckFailed();
}
