/*
 * Wraps three fixed composable bodies in lambda instances held in JVM static fields, so each is
 * built once when the object loads and every reader shares it.
 */
package app.ui.composable.enrich

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for this file's content.
object `ComposableSingletons$EnrichSelectableGroupKt` {
  /**
   * Wraps the two-entry Name group.
   */
  @JvmField
  val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1479555159, false, EnrichSelectableGroupLambda1) as Function2<Composer, Int, Unit>

  /**
   * Wraps one entry whose title equals its value.
   */
  @JvmField
  val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1516251021, false, EnrichSelectableGroupLambda2) as Function2<Composer, Int, Unit>

  /**
   * Wraps one entry whose value differs from its title.
   */
  @JvmField
  val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1063915016, false, EnrichSelectableGroupLambda3) as Function2<Composer, Int, Unit>
}
