/*
 * Constant description of the hibernation prompt: each getter returns a fixed type, event or int
 * id, so instances carry no state.
 */
package app.entity;

import no.telenor.sync.R;

import se.melterel.contactsync.analytics.EventType;

public class PromptEntityHibernation implements PromptEntity {

    @Override
    public Type getType() {
        return Type.HIBERNATION;
    }

    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_HIBERNATION_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_HIBERNATION_DIALOG_NO;
    }

    @Override
    public int getNegativeButtonTextResId() {
        // Same not-now id as the hero prompt, so changing the string behind it affects both
        // dialogs.
        return R.string.app_hibernation_button_not_now;
    }

    @Override
    public int getPositiveButtonTextResId() {
        // Settings label here, unlike the hero prompt's continue label.
        return R.string.app_hibernation_button_settings;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_hibernation_instructions;
    }
    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_hibernation_instructions_title;
    }

}
