package app.dagger;

import app.controller.UpgradeCheckActivity;

/**
 * The older main component's type, as far as its callers in the build use it
 * (AnalyticsApplication.getMainAppComponent()); the Hilt entry point TelenorNorgeComponent extends it.
 */
public interface MainAppComponent {

    void inject(UpgradeCheckActivity upgradeCheckActivity);
}
