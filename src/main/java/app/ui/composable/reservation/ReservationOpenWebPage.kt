/*
 * Runs OpenWebPage for a URL inside a composable group and skips the call when the composer
 * reports that nothing relevant changed.
 */
package app.ui.composable.reservation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import app.ui.composable.OpenWebPage

// Composable body that opens the given URL as a web page.
internal object ReservationOpenWebPage : (String, Composer, Int) -> Unit {
    override fun invoke(url: String, composer: Composer, changed: Int) {
        @Suppress("NAME_SHADOWING")
        var changed = changed
        sourceInformation(composer, "C68@3611L23:ReservationScreen.kt#paw514")
        // If the caller supplied no change bits for url, this asks the composer and records 0b0100
        // when url differs from last time, or 0b0010 when it matches.
        if (changed and 0b1110 == 0) {
            changed = changed or if (composer.changed(url)) 0b0100 else 0b0010
        }
        // For example, changed 0 with a new url becomes 4, and 4 masked gives 0, not 0b0010010, so
        // the body runs. With an unchanged url and a skipping composer, it jumps to the group end
        // instead.
        if (changed and 0b1011011 != 0b0010010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    656038110,
                    changed,
                    -1,
                    "app.ui.composable.reservation.ComposableSingletons\$ReservationScreenKt.lambda-1.<anonymous> (ReservationScreen.kt:68)"
                )
            }
            OpenWebPage(url, composer, changed and 0b1110)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
