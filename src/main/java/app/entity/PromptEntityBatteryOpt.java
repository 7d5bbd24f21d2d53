/*
 * Fixed description of the battery-optimisation prompt: each PromptEntity getter returns a
 * constant, so an instance holds no state and any two instances behave alike. Callers read from it
 * the prompt type, the analytics event for each button and the int ids for its texts and image;
 * the image id is the same one the hero and hibernation prompts return.
 */
package app.entity;

import no.telenor.sync.R;

import se.melterel.contactsync.analytics.EventType;

public class PromptEntityBatteryOpt implements PromptEntity {

    @Override
    public Type getType() {
        return Type.BATTERY_OPT;
    }

    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_BATTERY_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_BATTERY_DIALOG_NO;
    }

    @Override
    public int getNegativeButtonTextResId() {
        return R.string.app_batteryopt_button_not_now;
    }

    @Override
    public int getPositiveButtonTextResId() {
        return R.string.app_batteryopt_button_settings;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_batteryopt_instructions;
    }

    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_batteryopt_instructions_title;
    }
}
