/*
 * Holds composable lambdas as mutable internal fields, grouped under a nested LoginScreenKt
 * object. Three of them forward a string to OpenWebPage, and the others render LoginScreenLayout,
 * ApproveTerms and LoginButton with no-op callbacks and empty strings.
 */
package app.ui.composable.login

import androidx.compose.runtime.Composable

import app.ui.composable.OpenWebPage

object ComposableSingletons {
    object LoginScreenKt {
        /**
         * Because these fields are var, callers that read them get whichever lambda is assigned at
         * that moment.
         */
        internal var lambda_1: @Composable (String) -> Unit = {
            OpenWebPage(it)
        }

        internal var lambda_2: @Composable (String) -> Unit = {
            OpenWebPage(it)
        }

        internal var lambda_3: @Composable (String) -> Unit = {
            OpenWebPage(it)
        }

        /**
         * Every callback given here does nothing, and both string arguments are empty.
         */
        internal var lambda_4: @Composable () -> Unit = {
            LoginScreenLayout(
                {},
                {},
                {},
                { _ -> },
                "",
                "",
            )
        }

        internal var lambda_5: @Composable () -> Unit = {
            ApproveTerms(
                "",
                {},
                {},
            )
        }

        internal var lambda_6: @Composable () -> Unit = {
            LoginButton(
                {},
            )
        }
    }
}
