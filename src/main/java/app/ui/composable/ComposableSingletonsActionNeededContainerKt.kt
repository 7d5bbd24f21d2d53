/*
 * Stores two composable lambdas that each render ActionNeededContainer with the same image, long
 * header and body text, button label and critical-container colors. They differ only in isVisible,
 * which is false in lambda1 and true in lambda2, and every click handler does nothing.
 */
package app.ui.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.ui.theme.LocalColors
import no.telenor.sync.R

internal object ComposableSingletonsActionNeededContainerKt {
  val lambda1: @Composable () -> Unit =
      @Composable {
        // Colors are read from LocalColors during composition, so they follow whatever value that
        // local has where the lambda is invoked.
        val colors = LocalColors.current
        // Only onTextColor comes from MaterialTheme; the other three colors come from LocalColors.
        ActionNeededContainer(
            isVisible = false,
            primaryButtonOnClick = {},
            secondaryButtonOnClick = {},
            image = R.drawable.sync_recycle,
            header = "Some really, really, really long long long action needed container header",
            text = "Some really, really, really long long long action needed container text",
            primaryButtonText = "Do something",
            containerColor = colors.criticalContainer,
            headerColor = colors.onCriticalContainer,
            containerButtonColor = colors.criticalContainerButton,
            onTextColor = MaterialTheme.colorScheme.onPrimary)
      }

  val lambda2: @Composable () -> Unit =
      @Composable {
        val colors = LocalColors.current
        // Same arguments as lambda1, except that isVisible is true.
        ActionNeededContainer(
            isVisible = true,
            primaryButtonOnClick = {},
            secondaryButtonOnClick = {},
            image = R.drawable.sync_recycle,
            header = "Some really, really, really long long long action needed container header",
            text = "Some really, really, really long long long action needed container text",
            primaryButtonText = "Do something",
            containerColor = colors.criticalContainer,
            headerColor = colors.onCriticalContainer,
            containerButtonColor = colors.criticalContainerButton,
            onTextColor = MaterialTheme.colorScheme.onPrimary)
      }
}
