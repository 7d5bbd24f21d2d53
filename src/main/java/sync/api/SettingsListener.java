package sync.api;

/**
 * Told after a {@link SettingsInterface} setter has saved a change.
 */
public interface SettingsListener {

    void onSettingsChanged();
}
