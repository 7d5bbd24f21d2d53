/*
 * Registers SubscriptionInfoViewModel in two Dagger multibinding maps: BindsModule adds the view
 * model to the ViewModel map, and KeyModule adds a true entry, both under the same LazyClassKey.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SubscriptionInfoViewModel_HiltModules {
  private SubscriptionInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds methods have no body; Dagger uses the parameter's binding as the map value for this
     * class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SubscriptionInfoViewModel.class)
    public abstract ViewModel binds(SubscriptionInfoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubscriptionInfoViewModel.class)
    public static boolean provide() {
      // The constant carries no data, so the entry's only meaning is that this key is present.
      return true;
    }
  }
}
