package se.melterel.contactsync.clientapi.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import se.melterel.contactsync.clientapi.usecase.ads.AdvertInteractor;
import se.melterel.contactsync.clientapi.view.AdView;

/**
 * Shows the advert of the remote config on an {@link AdView}, or removes it when there is none.
 * Results that arrive while no view is set are dropped.
 */
public class AdvertPresenter implements Presenter {

    private final AdvertInteractor mAdvertInteractor;
    private AdView mAdView;

    public AdvertPresenter(AdvertInteractor advertInteractor) {
        mAdvertInteractor = advertInteractor;
    }

    public void setAdView(AdView adView) {
        mAdView = adView;
    }

    public void updateAdvert() {
        mAdvertInteractor.fetchAdvert(new AdvertInteractor.Callback() {
            @Override
            public void onAdvert(Bitmap image) {
                if (mAdView != null) {
                    mAdView.showAd(image);
                }
            }

            @Override
            public void onNoAdvert() {
                if (mAdView != null) {
                    mAdView.removeAd();
                }
            }
        });
    }

    /**
     * Opens the link of the advert shown, if it has one.
     */
    public void getAdLink() {
        Uri link = mAdvertInteractor.getAdvertLink();
        if (link != null && mAdView != null) {
            mAdView.showLink(link);
        }
    }

    @Override
    public void destroy() {
        mAdView = null;
    }
}
