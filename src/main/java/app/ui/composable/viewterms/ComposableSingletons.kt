/*
 * Keeps two composable lambdas as shared single instances: lambda_1 shows a WebView for the url it
 * receives, and lambda_2 shows ViewTermsScreenPreview.
 */
package app.ui.composable.viewterms

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ViewTermsScreenKt` {
    /**
     * The Composer and Int parameters come with the url argument whenever this lambda is invoked.
     */
    internal val lambda_1: Function3<String, Composer, Int, Unit> =
        composableLambdaInstance(952987708, false, @Composable { url: String ->
            WebView(url)
        }) as Function3<String, Composer, Int, Unit>
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-81556589, false, @Composable {
            ViewTermsScreenPreview()
        }) as Function2<Composer, Int, Unit>
}
