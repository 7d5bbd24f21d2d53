/*
 * Declares the Dagger component tree that Hilt uses for this application. SingletonC is the
 * @Singleton root, and each child component is reached through a small module that names it as a
 * subcomponent and binds its Builder to a Hilt builder interface. The chain runs from SingletonC
 * to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and ViewModelC, from
 * ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. Components implement
 * GeneratedInjector interfaces for the application, the activity and the services, and entry-point
 * interfaces through which Hilt's managers fetch child builders. Dagger generates the concrete
 * implementations of these abstract classes.
 */
package app;

import app.callerid.LookupOverlayService_GeneratedInjector;
import app.dagger.BillingModule;
import app.dagger.JobModuleTelenor;
import app.dagger.LookupModule;
import app.dagger.TNAppEntryPoint;
import app.dagger.TelenorNorgeModule;
import app.firebase.TNFirebaseMessagingService_GeneratedInjector;
import app.model.AppSettingsViewModel_HiltModules;
import app.model.BackupViewModel_HiltModules;
import app.model.CheckPremiumViewModel_HiltModules;
import app.model.CheckVersionViewModel_HiltModules;
import app.model.ConnectivityViewModel_HiltModules;
import app.model.ContactViewModel_HiltModules;
import app.model.CountryViewModel_HiltModules;
import app.model.EnrichViewModel_HiltModules;
import app.model.LookupReportViewModel_HiltModules;
import app.model.LookupViewModel_HiltModules;
import app.model.MergeViewModel_HiltModules;
import app.model.NewsViewModel_HiltModules;
import app.model.RemoteConfigViewModel_HiltModules;
import app.model.VelsaViaCameraViewModel_HiltModules;
import app.model.SettingsViewModel_HiltModules;
import app.model.SharedBlurViewModel_HiltModules;
import app.model.SharedContactViewModel_HiltModules;
import app.model.SharedCountryViewModel_HiltModules;
import app.model.SharedLookupViewModel_HiltModules;
import app.model.SharedVelsaViaViewModel_HiltModules;
import app.model.SubscriptionInfoViewModel_HiltModules;
import app.model.SubscriptionViewModel_HiltModules;
import app.model.SyncViewModel_HiltModules;
import app.model.TrackerViewModel_HiltModules;
import app.model.UserViewModel_HiltModules;
import app.ui.MainActivity_GeneratedInjector;
import app.viewmodel.StartupPermissionsViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import se.melterel.contactsync.account.SynchronizationAuthenticatorService_GeneratedInjector;
import se.melterel.contactsync.dagger.JobModule;
import se.melterel.contactsync.dagger.LibraryAppEntryPoint;
import se.melterel.contactsync.dagger.ProviderEntryPoint;
import se.melterel.contactsync.dagger.SyncLibraryModule;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService_GeneratedInjector;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver_GeneratedInjector;
import se.melterel.contactsync.sync.service.ContactSyncService_GeneratedInjector;
import se.melterel.contactsync.telenorcommonlibrary.domain.connect.ConnectLoginModel_HiltModules;

/**
 * Holds only nested types and carries no state; it groups every component and builder module under
 * one name.
 */
public final class TelenorNorgeApplication_HiltComponents {
  /**
   * Private, so the holder cannot be instantiated from outside; only its nested types are used.
   */
  private TelenorNorgeApplication_HiltComponents() {
  }

  /**
   * Attaches ViewWithFragmentC as a child of whichever component installs this module, which is
   * FragmentC below, so views created under a fragment can see fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC a child of the activity component so that
   * fragment injection can use activity bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed in ActivityC, so ViewC is a sibling of FragmentC: it sees activity bindings but
   * no fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC sits under the retained component rather
   * than under an activity and cannot reach ActivityC bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is built from a retained parent and can
   * share the bindings held there across activity instances.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, and this is the only route from the root to the retained component
   * and, through it, to activities and view models.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Also installed in SingletonC, so ServiceC hangs directly off the root and services get no
   * activity or view-model bindings.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Leaf component with no modules of its own, so every binding it sees comes from FragmentC and
   * its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger generates this builder, and the module above binds it to the Hilt builder type so
     * that Hilt code never names the generated class.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment component. Implementing FragmentEntryPoint lets Hilt hand fragments the default
   * view-model factory, and the ViewWithFragment builder entry point is how Hilt obtains a builder
   * for views inside the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf for views attached directly to an activity; it adds no modules, so every binding it sees
   * comes from ActivityC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * In Hilt, each BindsModule binds one view model into the map that HiltViewModelFactory reads
   * through ViewModelFactoriesEntryPoint. The same view models appear as KeyModule entries in
   * ActivityRetainedC, so adding a view model needs an entry in both lists.
   */
  @Subcomponent(
      modules = {
          AppSettingsViewModel_HiltModules.BindsModule.class,
          BackupViewModel_HiltModules.BindsModule.class,
          CheckPremiumViewModel_HiltModules.BindsModule.class,
          CheckVersionViewModel_HiltModules.BindsModule.class,
          ConnectLoginModel_HiltModules.BindsModule.class,
          ConnectivityViewModel_HiltModules.BindsModule.class,
          ContactViewModel_HiltModules.BindsModule.class,
          CountryViewModel_HiltModules.BindsModule.class,
          EnrichViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LookupReportViewModel_HiltModules.BindsModule.class,
          LookupViewModel_HiltModules.BindsModule.class,
          MergeViewModel_HiltModules.BindsModule.class,
          NewsViewModel_HiltModules.BindsModule.class,
          RemoteConfigViewModel_HiltModules.BindsModule.class,
          VelsaViaCameraViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SharedBlurViewModel_HiltModules.BindsModule.class,
          SharedContactViewModel_HiltModules.BindsModule.class,
          SharedCountryViewModel_HiltModules.BindsModule.class,
          SharedLookupViewModel_HiltModules.BindsModule.class,
          SharedVelsaViaViewModel_HiltModules.BindsModule.class,
          StartupPermissionsViewModel_HiltModules.BindsModule.class,
          SubscriptionInfoViewModel_HiltModules.BindsModule.class,
          SubscriptionViewModel_HiltModules.BindsModule.class,
          SyncViewModel_HiltModules.BindsModule.class,
          TrackerViewModel_HiltModules.BindsModule.class,
          UserViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity component. MainActivity_GeneratedInjector gives it the method that fills
   * MainActivity's injected fields, and the builder entry points let Hilt's fragment and view
   * managers create FragmentC and ViewC from an activity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * In Hilt, each KeyModule contributes a view model's key to the set that tells the view-model
   * factory which classes it creates. Together with the saved-state and lifecycle modules, these
   * bindings are visible to every ActivityC and ViewModelC built below this component.
   */
  @Subcomponent(
      modules = {
          AppSettingsViewModel_HiltModules.KeyModule.class,
          BackupViewModel_HiltModules.KeyModule.class,
          CheckPremiumViewModel_HiltModules.KeyModule.class,
          CheckVersionViewModel_HiltModules.KeyModule.class,
          ConnectLoginModel_HiltModules.KeyModule.class,
          ConnectivityViewModel_HiltModules.KeyModule.class,
          ContactViewModel_HiltModules.KeyModule.class,
          CountryViewModel_HiltModules.KeyModule.class,
          EnrichViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LookupReportViewModel_HiltModules.KeyModule.class,
          LookupViewModel_HiltModules.KeyModule.class,
          MergeViewModel_HiltModules.KeyModule.class,
          NewsViewModel_HiltModules.KeyModule.class,
          RemoteConfigViewModel_HiltModules.KeyModule.class,
          VelsaViaCameraViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SharedBlurViewModel_HiltModules.KeyModule.class,
          SharedContactViewModel_HiltModules.KeyModule.class,
          SharedCountryViewModel_HiltModules.KeyModule.class,
          SharedLookupViewModel_HiltModules.KeyModule.class,
          SharedVelsaViaViewModel_HiltModules.KeyModule.class,
          StartupPermissionsViewModel_HiltModules.KeyModule.class,
          SubscriptionInfoViewModel_HiltModules.KeyModule.class,
          SubscriptionViewModel_HiltModules.KeyModule.class,
          SyncViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          TrackerViewModel_HiltModules.KeyModule.class,
          UserViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Hilt obtains this builder through the retained-component builder entry point that SingletonC
    // implements, so that entry point and this builder work as a pair.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service component. Each GeneratedInjector interface adds an inject method for one service,
   * including three from the se.melterel.contactsync packages, and all of these services share
   * this single component type.
   */
  @Subcomponent
  public abstract static class ServiceC implements LookupOverlayService_GeneratedInjector,
      TNFirebaseMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent,
      SynchronizationAuthenticatorService_GeneratedInjector,
      MyFirebaseMessagingService_GeneratedInjector,
      ContactSyncService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          BillingModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          JobModule.class,
          JobModuleTelenor.class,
          LookupModule.class,
          SyncLibraryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          TelenorNorgeModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements TelenorNorgeApplication_GeneratedInjector,
      TNAppEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      LibraryAppEntryPoint,
      ProviderEntryPoint,
      BasicMaintenanceReceiver_GeneratedInjector {
  }
}
