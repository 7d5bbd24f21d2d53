/*
 * Checks how the event builder names and routes tracked events. A name is the event type in lower
 * case, with each suffix appended after an underscore. An explicit target replaces the type's
 * default targets without changing the type's own list. It runs under Robolectric with a plain
 * Application.
 */
package se.melterel.contactsync.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The naming and routing rules of the events that the app tracks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // plain rules: no need to start the app
public class EventsTest {

    @Test
    public void buildsEventsFromTheirTypeWithSuffixesAndTargets() {
        GenericEvent event = Events.of(EventType.NOTIFICATION_PRESSED).build();
        assertEquals("notification_pressed", event.getEventName());
        assertEquals(Arrays.asList(Event.Target.FIREBASE, Event.Target.MIXPANEL), event.getTargets());
        assertNull(event.getData());

        // The empty suffix adds nothing, so "FAIL" and 404 become "_fail" and "_404".
        GenericEvent failed = Events.of(EventType.REST_CALL).suffix("FAIL", "").suffix(404).build();
        assertEquals("rest_call_fail_404", failed.getEventName());

        GenericEvent routed = Events.of(EventType.REST_CALL).target(Event.Target.MAGNET).build();
        assertEquals(Collections.singletonList(Event.Target.MAGNET), routed.getTargets());
        // the type's own target list is left as it was
        assertEquals(Arrays.asList(Event.Target.FIREBASE, Event.Target.MIXPANEL), EventType.REST_CALL.getTargets());

        // A suffix call with no strings is rejected rather than ignored.
        assertThrows(IllegalArgumentException.class, () -> Events.of(EventType.REST_CALL).suffix(new String[0]));
        // Screen event types give their name without the SCREEN_ prefix.
        assertEquals("view_terms", Events.of(ScreenEventType.SCREEN_VIEW_TERMS).build().getEventName());
    }
}
