/*
 * Constant description of the hero prompt, returning fixed ids and events with no state of its
 * own.
 */
package app.entity;

import no.telenor.sync.R;

import se.melterel.contactsync.analytics.EventType;

public class PromptEntityHero implements PromptEntity{

    @Override
    public Type getType() {
        return Type.BE_HERO;
    }

    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_HERO_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_HERO_DIALOG_NO;
    }

    @Override
    public int getNegativeButtonTextResId() {
        // This not-now id is shared with the hibernation prompt, and the text and title ids below
        // also come from the app_hibernation family, so editing those strings changes this prompt
        // too.
        return R.string.app_hibernation_button_not_now;
    }

    @Override
    public int getPositiveButtonTextResId() {
        // Continue label here, where the hibernation prompt's positive button uses the settings
        // label.
        return R.string.app_hibernation_button_continue;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_hibernation_info;
    }

    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_hibernation_info_title;
    }

}
