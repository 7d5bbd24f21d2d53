package se.melterel.contactsync.clientapi.banner;

/**
 * Tells whether the remote config holds an info banner to show.
 */
public interface InfobannerInteractor {

    /**
     * Exactly one callback method is called, before this method returns.
     */
    void checkBannerState(Callback callback);

    interface Callback {
        void onShowBanner(BannerInfo bannerData);

        void onHideBanner();
    }
}
