/*
 * Registers MergeViewModel in two Dagger map multibindings keyed by its class. KeyModule
 * contributes a Boolean marker and BindsModule contributes the view model as a ViewModel.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MergeViewModel_HiltModules {
  private MergeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MergeViewModel.class)
    public static boolean provide() {
      // The constant true makes the key's presence the only information in the entry.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the injected MergeViewModel and places it in the ViewModel map under this
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MergeViewModel.class)
    public abstract ViewModel binds(MergeViewModel vm);
  }
}
