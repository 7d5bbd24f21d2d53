/*
 * Registers ConnectLoginModel in Hilt's view-model maps through two modules. KeyModule marks its
 * class key as present, and BindsModule maps the same key to the injected instance as a ViewModel.
 * Both use the same LazyClassKey, so the keys must stay identical.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConnectLoginModel_HiltModules {
  private ConnectLoginModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ConnectLoginModel.class)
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
    @LazyClassKey(ConnectLoginModel.class)
    public abstract ViewModel binds(ConnectLoginModel viewModel);
  }
}
