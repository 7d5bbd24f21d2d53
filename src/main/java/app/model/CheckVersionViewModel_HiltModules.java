/*
 * Contributes CheckVersionViewModel to Hilt's ViewModel maps twice under one LazyClassKey: a
 * constant true from KeyModule and the instance binding from BindsModule.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CheckVersionViewModel_HiltModules {
  private CheckVersionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    /**
     * Private constructor; provide() is static, so no module instance is ever needed.
     */
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CheckVersionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CheckVersionViewModel.class)
    public abstract ViewModel binds(CheckVersionViewModel viewModel);
  }
}
