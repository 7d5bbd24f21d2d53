/*
 * Hilt module pair for ConnectivityViewModel: KeyModule maps its class key to true and BindsModule
 * maps the same key to the ConnectivityViewModel instance as a ViewModel.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConnectivityViewModel_HiltModules {
  private ConnectivityViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ConnectivityViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Declares the upcast only; Dagger supplies the ConnectivityViewModel argument from its own
     * binding for that type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ConnectivityViewModel.class)
    public abstract ViewModel binds(ConnectivityViewModel viewModel);
  }
}
