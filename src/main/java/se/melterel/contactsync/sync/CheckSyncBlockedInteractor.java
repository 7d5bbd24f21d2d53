/*
 * Decides whether a sync may run by chaining two asynchronous checks: the app version first, then
 * the info banner. Only a required upgrade, or a banner that asks to block sync, denies it; a
 * failed version check falls through to the banner check as if the version were fine. The outcome
 * arrives through Callback rather than a return value, so execute returns before the answer is
 * known unless the interactors call back synchronously.
 */
package se.melterel.contactsync.sync;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.banner.BannerInfo;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;

public class CheckSyncBlockedInteractor {
    private final InfobannerInteractor mFetchBannerInfoInteractor;
    private final CheckVersionInteractor mCheckVersionInteractor;
    private final EventTracker mEventTracker;

    public CheckSyncBlockedInteractor(InfobannerInteractor fetchBannerInfoInteractor, CheckVersionInteractor checkVersionInteractor, EventTracker eventTracker) {
        mFetchBannerInfoInteractor = fetchBannerInfoInteractor;
        mCheckVersionInteractor = checkVersionInteractor;
        mEventTracker = eventTracker;
    }

    /**
     * manual only chooses which analytics event is tracked when an upgrade blocks the sync; it
     * does not change the decision.
     */
    public void execute(Callback callback, boolean manual) {

        mCheckVersionInteractor.checkVersion(new CheckVersionInteractor.Callback() {
            @Override
            public void onVersionOk() {
                mFetchBannerInfoInteractor.checkBannerState(new InfobannerInteractor.Callback() {
                    @Override
                    public void onShowBanner(BannerInfo bannerData) {
                        // A null banner counts as allowing sync.
                        if(bannerData != null && bannerData.shouldBlockSync()) {
                            callback.onSyncDenied();
                        } else {
                            callback.onSyncAllowed();
                        }
                    }

                    @Override
                    public void onHideBanner() {
                        callback.onSyncAllowed();
                    }
                });
            }

            @Override
            public void onUpgradeRequired() {
                mEventTracker.trackEvent(manual ? Events.of(EventType.VERSION_CHECK_BLOCKED_MANUAL_SYNC).build() :
                        Events.of(EventType.VERSION_CHECK_BLOCKED_AUTO_SYNC).build());
                callback.onSyncDenied();
            }

            @Override
            public void onUpgradeCheckFailed() {
                // When the version can't be checked, sync proceeds instead of being blocked,
                // though the banner can still deny it.
                onVersionOk();
            }
        });


    }

    public interface Callback {
        void onSyncDenied();
        void onSyncAllowed();
    }
}
