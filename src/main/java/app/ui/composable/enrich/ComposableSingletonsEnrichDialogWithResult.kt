package app.ui.composable.enrich

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for this file's content.
object `ComposableSingletons$EnrichDialogWithResultKt` {
  /**
   * JvmField exposes this as a plain static field. The number is this lambda's group key.
   */
  @JvmField
  val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1363868483, false, EnrichDialogWithResultLambda1) as Function2<Composer, Int, Unit>
}
