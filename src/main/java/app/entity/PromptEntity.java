package app.entity;

import se.melterel.contactsync.analytics.EventType;

/**
 * A start-up prompt (AppHibernationDialogLayout): its kind, the events of its two buttons and the
 * resources of its image, title, text and button labels. Written from its three implementations.
 */
public interface PromptEntity {

    enum Type { BE_HERO, HIBERNATION, BATTERY_OPT }

    Type getType();

    EventType getEventTypePositiveButton();

    EventType getEventTypeNegativeButton();

    int getNegativeButtonTextResId();

    int getPositiveButtonTextResId();

    int getPromptTextResId();

    int getTopImageResId();

    int getTopTitleResId();
}
