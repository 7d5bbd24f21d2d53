package se.melterel.contactsync.analytics;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes events to the dispatchers registered for their targets. A generic event goes to the
 * dispatcher of each target it lists; a target with no dispatcher is skipped. Screen events carry
 * no targets and go to every registered dispatcher.
 */
public class EventTrackerImpl implements EventTracker {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventTrackerImpl.class);

    /**
     * One dispatcher per target. Registering a target again replaces its dispatcher.
     */
    private final Map<Event.Target, EventDispatcher> mEventDispatchers = new ConcurrentHashMap<>();

    public void addEventHandler(Event.Target target, EventDispatcher eventDispatcher) {
        mEventDispatchers.put(target, eventDispatcher);
    }

    @Override
    public void trackEvent(GenericEvent event) {
        List<Event.Target> targets = event.getTargets();
        if (targets == null) {
            return;
        }
        Set<EventDispatcher> dispatched = new LinkedHashSet<>();
        for (Event.Target target : targets) {
            EventDispatcher eventDispatcher = mEventDispatchers.get(target);
            if (eventDispatcher != null && dispatched.add(eventDispatcher)) {
                dispatch(eventDispatcher, event);
            }
        }
    }

    @Override
    public void trackEvent(ScreenEvent screenEvent) {
        for (EventDispatcher eventDispatcher : distinctDispatchers()) {
            try {
                eventDispatcher.dispatchEvent(screenEvent);
            } catch (RuntimeException e) {
                LOGGER.warn("Failed to dispatch screen event {}.", screenEvent.getEventName(), e);
            }
        }
    }

    @Override
    public void flush() {
        for (EventDispatcher eventDispatcher : distinctDispatchers()) {
            eventDispatcher.flush();
        }
    }

    /**
     * Analytics must never break the caller, so a failing dispatcher is only logged.
     */
    private static void dispatch(EventDispatcher eventDispatcher, GenericEvent event) {
        try {
            eventDispatcher.dispatchEvent(event);
        } catch (RuntimeException e) {
            LOGGER.warn("Failed to dispatch event {}.", event.getEventName(), e);
        }
    }

    /**
     * A dispatcher registered for more than one target is called once.
     */
    private Set<EventDispatcher> distinctDispatchers() {
        return new LinkedHashSet<>(mEventDispatchers.values());
    }
}
