/*
 * Handles the Android sync framework's requests for this app's account and decides whether a real
 * sync should start. onPerformSync drops a request early if it carries a "dummyInterval" extra, if
 * the account type differs from the package name given by ConstantsProvider, or if it is an
 * initialization request. Only manual requests or those flagged "internal_periodic" go on: they
 * record a SYNC_ADAPTER_STARTED event with the authority and account, then hand off to
 * SyncThreadService. Any other request, such as one triggered by a change, is logged and ignored.
 */
package se.melterel.contactsync.sync.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.sync.service.SyncThreadService;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncAdapter.class);

    private final SyncThreadService mSyncThreadService;
    private final ConstantsProvider mConstantsProvider;
    private final EventTracker mEventTracker;

    public SyncAdapter(Context context,
                       SyncThreadService syncThreadService,
                       ConstantsProvider constantsProvider,
                       EventTracker eventTracker) {
        // The second argument is autoInitialize; with false, initialization requests can arrive
        // carrying SYNC_EXTRAS_INITIALIZE, and the check below returns from those without syncing.
        super(context, false);
        mSyncThreadService = syncThreadService;
        mConstantsProvider = constantsProvider;
        mEventTracker = eventTracker;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (extras.getBoolean("dummyInterval", false)) {
            LOGGER.info("onPerformSync, dummy interval sync");
            return;
        }

        // Only accounts whose type equals the package name are synced; for any other account the
        // mismatch is logged and no work is done.
        if (!mConstantsProvider.getPackageName().equals(account.type)) {
            LOGGER.warn("Unexpected account type: {} received for authority: {}, expected type: {}; call received by package: {}, component: {}.",
                    account.type, authority, mConstantsProvider.getPackageName(), getContext().getPackageName(), getClass().getName());
            return;
        }

        if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false)) {
            LOGGER.info("ContentResolver#SYNC_EXTRAS_INITIALIZE set, sync-on-initialize behavior does not require a sync.");
            return;
        }

        // A request that has both flags counts as user generated, because this flag alone is what
        // startSync receives.
        boolean isUserGeneratedSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
        boolean isInternalPeriodicSync = extras.getBoolean("internal_periodic", false);

        if (isUserGeneratedSync || isInternalPeriodicSync) {
            LOGGER.info("Starting sync. Authority: {}. Account: {}.", authority, account);
            // Both values go into the event's data as strings, with the account written through
            // its toString form.
            Bundle authAndAccount = new Bundle();
            authAndAccount.putString("authority", authority);
            authAndAccount.putString("account", account.toString());
            mEventTracker.trackEvent(Events.of(EventType.SYNC_ADAPTER_STARTED).data(authAndAccount).build());
            mSyncThreadService.startSync(isUserGeneratedSync);
        } else {
            LOGGER.info("Will not trigger sync on change. Returning...");
        }
    }
}
