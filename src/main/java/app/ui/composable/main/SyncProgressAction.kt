package app.ui.composable.main

import androidx.compose.runtime.State

// Reads the current sync progress, which must already be set.
internal class SyncProgressAction(
    private val syncProgress: State<Int?>
) : () -> Int {
    /**
     * Throws NullPointerException if the progress is still null when read.
     */
    override fun invoke(): Int = syncProgress.value!!
}
