/*
 * Registers SyncViewModel under its class key, both as a ViewModel map entry and as a true marker
 * entry in KeyModule.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SyncViewModel_HiltModules {
  private SyncViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key here has to match KeyModule's key; otherwise the two maps would describe different
     * classes.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SyncViewModel.class)
    public abstract ViewModel binds(SyncViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SyncViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
