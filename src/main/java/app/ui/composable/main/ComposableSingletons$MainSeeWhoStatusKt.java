/*
 * Builds one composable lambda once, when the class loads, and the getter hands that same instance
 * to each caller.
 */
package app.ui.composable.main;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Holds the shared composable lambda instances of MainSeeWhoStatus.
public final class ComposableSingletons$MainSeeWhoStatusKt {
    public static final ComposableSingletons$MainSeeWhoStatusKt INSTANCE = new ComposableSingletons$MainSeeWhoStatusKt();
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            1878099472, false, ComposableSingletons$MainSeeWhoStatusKt$1.INSTANCE);

    /**
     * Returns the static field itself, so every call yields the same object as long as lambda_1 is
     * unchanged.
     */
    public final Function2<Composer, Integer, Unit> getLambda_1$app_telenorNorgeProdRelease() {
        return lambda_1;
    }
}
