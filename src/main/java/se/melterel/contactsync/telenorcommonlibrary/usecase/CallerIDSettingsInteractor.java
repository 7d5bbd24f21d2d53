/*
 * Declares the caller ID settings contract: activation, a subscription flag, an enabled setting, a
 * boxed user flag that can hold null, a feature-shown flag and a reminder with an expiry time.
 */
package se.melterel.contactsync.telenorcommonlibrary.usecase;

public interface CallerIDSettingsInteractor {
    boolean isActivated();
    ActivationResult activate();
    ActivationResult deactivate();
    boolean hasIapSub();
    void setHasIapSub(boolean hasIapSub);
    boolean isSettingEnabled();
    void setSettingEnabled(boolean enabled);
    void setIsTelenorUser(Boolean isTelenorUser);
    Boolean isTelenorUser();
    boolean hasShownFeature();
    void setHasShownFeature(boolean hasShownFeature);
    boolean shouldDisplayReminder();
    void setDisplayReminderExpiry(long expiryDate);

    /**
     * activate and deactivate report one of these outcomes, with a separate value for the first
     * activation.
     */
    enum ActivationResult {
        ACTIVATED_FIRST_TIME,
        ACTIVATED,
        DEACTIVATED,
        NO_ACTIVATION_CHANGE;
    }
}
