/*
 * Contract through which a client customization supplies its names, server URLs, debug and
 * log-upload flags and notification icon.
 */
package se.melterel.contactsync.customization;

public interface ConstantsProvider {

    String getClientName();

    String getWebURLDomain();

    String getRestURL();

    String getPackageName();

    String getAccountName();

    boolean isDebug();

    boolean shouldUploadClientLogAfterEverySync();

    int getNotificationIconId();

}
