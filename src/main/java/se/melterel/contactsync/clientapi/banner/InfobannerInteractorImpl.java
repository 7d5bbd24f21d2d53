package se.melterel.contactsync.clientapi.banner;

import se.melterel.contactsync.remoteconfig.RemoteConfigKeys;
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;

/**
 * Reads the banner from the currently active remote config (its defaults until a fetched config
 * is active). A value that cannot be parsed, or a banner that is switched off or has no text,
 * hides the banner.
 */
public class InfobannerInteractorImpl implements InfobannerInteractor {
    private final RemoteConfigRepository mRemoteConfigRepository;

    public InfobannerInteractorImpl(RemoteConfigRepository remoteConfigRepository) {
        mRemoteConfigRepository = remoteConfigRepository;
    }

    @Override
    public void checkBannerState(Callback callback) {
        BannerInfo bannerInfo = BannerInfo.buildFromJson(
                mRemoteConfigRepository.getStringSync(RemoteConfigKeys.INFOBANNER_REMOTE_KEY));
        if (bannerInfo != null && bannerInfo.shouldShow()) {
            callback.onShowBanner(bannerInfo);
        } else {
            callback.onHideBanner();
        }
    }
}
