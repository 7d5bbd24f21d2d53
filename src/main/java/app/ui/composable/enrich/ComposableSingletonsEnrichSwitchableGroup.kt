/*
 * Wraps three fixed composable bodies in lambda instances held in JVM static fields, so each is
 * built once when the object loads and every reader shares it.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for this file's content.
object `ComposableSingletons$EnrichSwitchableGroupKt` {
  /**
   * Wraps the four-address switch group.
   */
  @JvmField
  val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1980126551, false, EnrichSwitchableGroupLambda1) as Function2<Composer, Int, Unit>

  /**
   * Wraps one checked switch.
   */
  @JvmField
  val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -656261917, false, EnrichSwitchableGroupLambda2) as Function2<Composer, Int, Unit>

  /**
   * Wraps the switch given name and onNewValue.
   */
  @JvmField
  val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
      647438072, false, EnrichSwitchableGroupLambda3) as Function2<Composer, Int, Unit>
}
