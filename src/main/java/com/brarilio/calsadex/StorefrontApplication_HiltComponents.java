/*
 * Declares the component tree Hilt injects the app through: SingletonC at the root with ServiceC
 * and ActivityRetainedC under it, ActivityC and ViewModelC under ActivityRetainedC, FragmentC and
 * ViewC under ActivityC, and ViewWithFragmentC under FragmentC. A parent adopts a child only by
 * installing that child's builder module, whose @Binds publishes the child's Builder under Hilt's
 * library builder type. Hilt's component managers then fetch those builders through the
 * entry-point interfaces each parent implements, walking down one level at a time. Bindings
 * installed in a component are visible to every component beneath it.
 */
package com.brarilio.calsadex;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.brarilio.calsadex.di.AppModule;
import com.brarilio.calsadex.di.FlavorSingularModule;
import com.brarilio.calsadex.di.InitializerEntryPoint;
import com.brarilio.calsadex.di.RepositoryModule;
import com.brarilio.calsadex.di.SingularModule;
import com.brarilio.calsadex.main.presentation.MainActivity_GeneratedInjector;
import com.brarilio.calsadex.worker.RemoteConfigRefreshWorker_HiltModule;
import com.calsadex.data.database.DatabaseModule;
import com.calsadex.data.network.di.ExtraHeadersModule;
import com.calsadex.data.network.di.HttpInspectorModule;
import com.calsadex.data.network.di.NetworkModule;
import com.calsadex.data.repository.di.DataStoreModule;
import com.calsadex.data.repository.di.MParticleMpidModule;
import com.calsadex.domain.usecase.di.LocationServicesModule;
import com.calsadex.feature.notifications.di.PushNotificationModule;
import com.calsadex.feature.notifications.service.FCMService_GeneratedInjector;
import com.calsadex.feature.notifications.zeta.di.ZetaIntegrationModule;
import com.calsadex.feature.ratings.di.InAppReviewModule;
import com.calsadex.lib.analytic.core.di.AnalyticModule;
import com.calsadex.lib.analytic.di.AnalyticsModule;
import com.calsadex.lib.analytic.di.TelemetryModule;
import com.calsadex.lib.analytic.mosaic.MosaicTracerModule;
import com.calsadex.lib.common.CommonModule;
import com.calsadex.lib.common.ContextModule;
import com.calsadex.lib.common.CoroutinesModule;
import com.calsadex.lib.navigation.di.NavigationModule;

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

import debugtools.TestModeModule;

import di.DebugToolsModule;

import javax.inject.Singleton;

/**
 * Groups the whole hierarchy so its parent-child edges can be read from the module lists below;
 * the class has no members of its own besides the nested types.
 */
public final class StorefrontApplication_HiltComponents {
  /**
   * The private constructor keeps this holder of nested types from being instantiated from
   * outside.
   */
  private StorefrontApplication_HiltComponents() {
  }

  /**
   * Installed in SingletonC, this module makes ServiceC a child of the singleton component, so
   * service injection can use every application-wide binding.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Aliases the nested builder to Hilt's ServiceComponentBuilder, the only type
     * ServiceComponentManager knows; without this binding the ServiceComponentBuilderEntryPoint on
     * SingletonC would have nothing to return and no ServiceC could be built.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Makes ActivityRetainedC a child of SingletonC; a retained component survives configuration
   * changes of its activity, which is why the view model keys and ViewModelC hang from it rather
   * than from ActivityC.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes the builder under Hilt's type so the retained-component manager, which fetches it
     * through the builder entry point on SingletonC, can create one retained component per
     * activity.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed only in ActivityRetainedC, so each ActivityC is created beneath a retained component
   * and can see its bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Lets ActivityComponentManager obtain an ActivityComponentBuilder from the retained component
     * through the ActivityComponentBuilderEntryPoint it implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather than
   * its child, so view models cannot inject activity-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * The view model factory asks for this builder type and builds a fresh ViewModelC for each
     * view model it creates.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a view gets a ViewC tied to its activity with no fragment bindings
   * in reach.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * ViewComponentManager pulls this builder through the ViewComponentBuilderEntryPoint that
     * ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each FragmentC hangs under its host activity's component and can
   * inject activity bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Reached by FragmentComponentManager through the FragmentComponentBuilderEntryPoint on
     * ActivityC.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so a ViewWithFragmentC can exist only for a view whose component
   * is built from a fragment's component.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Reached through the ViewWithFragmentComponentBuilderEntryPoint that FragmentC implements;
     * FragmentC is the only component here that installs this module.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * A child of SingletonC with no modules of its own, so FCMService is injected only from bindings
   * installed higher up; the injector interface supplies the members-injection method for that
   * service.
   */
  @Subcomponent
  public abstract static class ServiceC implements FCMService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * ServiceComponentBuilder takes the service instance before build(); the empty body adds no
     * other inputs.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each KeyModule lets the factory recognise its view model as Hilt-injected; every KeyModule
   * listed here has a BindsModule for the same view model in ViewModelC, and both halves are
   * needed for Hilt to build that view model. The lifecycle module and
   * ActivityRetainedLifecycleEntryPoint let the manager reach the retained lifecycle for this
   * component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          com.brarilio.calsadex.features.account.presentation.AccountViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.navigation.AuthViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.checkout.presentation.CheckoutViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.deliveryinstructions.presentation.DeliveryInstructionsViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.main.overlay.GlobalCartOverlayViewModel_HiltModules.KeyModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          com.calsadex.feature.inappwebview.presentation.InAppWebViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.iteminstructions.presentation.ItemInstructionsViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.item.presentation.ItemRouterViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.item.presentation.ItemViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.account.presentation.LegalWebViewViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.cardlinking.presentation.LinkCardWebViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.locationaccess.presentation.LocationAccessViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.locationpicker.presentation.LocationPickerViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.loginwebview.presentation.LoginWebViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.lwdd.presentation.LoginWithDDWebViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.main.presentation.MainViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.notifications.presentation.ManageNotificationsViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.ratings.presentation.NegativeFeedbackViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.notifications.presentation.NotificationPermissionViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.notifications.settings.presentation.NotificationSettingsViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.oclreward.presentation.OclRewardViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.cart.presentation.OrderCartViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.order.presentation.OrderStatusPageViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.order.presentation.OrdersViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.qrcode.presentation.QrCodeViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.reordertab.presentation.ReorderTabViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.reward.presentation.RewardViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.rewardslearnmore.RewardsLearnMoreViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.signup.presentation.SignUpViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.order.presentation.SplitExperienceStoreSelectorViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.splitexperience.presentation.SplitExperienceViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.staticreward.presentation.StaticRewardViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.storedetails.presentation.StoreDetailsViewModel_HiltModules.KeyModule.class,
          com.brarilio.calsadex.features.storepicker.presentation.StorePickerViewModel_HiltModules.KeyModule.class,
          com.calsadex.feature.cardlinking.presentation.UnlinkCreditCardViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // The library builder type is all the retained-component manager sees; the empty interface
    // declares no extra inputs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installs the modules that provide the activity itself and its default view model factories,
   * plus the builder modules that make FragmentC and ViewC its children; MainActivity is injected
   * through the injector interface it implements.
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
    // ActivityComponentBuilder takes the activity instance before build().
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Each BindsModule binds its view model into the map that HiltViewModelFactory reads through
   * ViewModelFactoriesEntryPoint. Because a new ViewModelC is built per view model, anything
   * scoped to this component is shared only inside one view model's graph, never between two view
   * models.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          com.brarilio.calsadex.features.account.presentation.AccountViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.navigation.AuthViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.checkout.presentation.CheckoutViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.deliveryinstructions.presentation.DeliveryInstructionsViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.main.overlay.GlobalCartOverlayViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.inappwebview.presentation.InAppWebViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.iteminstructions.presentation.ItemInstructionsViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.item.presentation.ItemRouterViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.item.presentation.ItemViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.account.presentation.LegalWebViewViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.cardlinking.presentation.LinkCardWebViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.locationaccess.presentation.LocationAccessViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.locationpicker.presentation.LocationPickerViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.loginwebview.presentation.LoginWebViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.lwdd.presentation.LoginWithDDWebViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.main.presentation.MainViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.notifications.presentation.ManageNotificationsViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.ratings.presentation.NegativeFeedbackViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.notifications.presentation.NotificationPermissionViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.notifications.settings.presentation.NotificationSettingsViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.oclreward.presentation.OclRewardViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.cart.presentation.OrderCartViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.order.presentation.OrderStatusPageViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.order.presentation.OrdersViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.qrcode.presentation.QrCodeViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.reordertab.presentation.ReorderTabViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.reward.presentation.RewardViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.rewardslearnmore.RewardsLearnMoreViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.signup.presentation.SignUpViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.order.presentation.SplitExperienceStoreSelectorViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.splitexperience.presentation.SplitExperienceViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.staticreward.presentation.StaticRewardViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.storedetails.presentation.StoreDetailsViewModel_HiltModules.BindsModule.class,
          com.brarilio.calsadex.features.storepicker.presentation.StorePickerViewModel_HiltModules.BindsModule.class,
          com.calsadex.feature.cardlinking.presentation.UnlinkCreditCardViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // ViewModelComponentBuilder takes the SavedStateHandle that view models in this component can
    // inject.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Has no modules, so a view injected here sees only activity and higher bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * ViewComponentBuilder takes the view instance before build().
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Besides its child builder, exposes the fragment's default view model factory through
   * FragmentEntryPoint, so fragments get view models through the same Hilt factory as activities.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * FragmentComponentBuilder takes the fragment instance before build().
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Sits under FragmentC, so views built here can inject fragment, activity and application
   * bindings alike.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * ViewWithFragmentComponentBuilder takes the view instance before build().
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          ServiceCBuilderModule.class,
          ActivityRetainedCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          AnalyticModule.class,
          CoroutinesModule.class,
          CommonModule.class,
          ZetaIntegrationModule.class,
          AppModule.class,
          com.calsadex.data.repository.di.RepositoryModule.class,
          DatabaseModule.class,
          ExtraHeadersModule.class,
          HttpInspectorModule.class,
          NetworkModule.class,
          DataStoreModule.class,
          TestModeModule.class,
          NavigationModule.class,
          RepositoryModule.class,
          FlavorSingularModule.class,
          MosaicTracerModule.class,
          ContextModule.class,
          SingularModule.class,
          LocationServicesModule.class,
          MParticleMpidModule.class,
          InAppReviewModule.class,
          PushNotificationModule.class,
          AnalyticsModule.class,
          TelemetryModule.class,
          RemoteConfigRefreshWorker_HiltModule.class,
          DebugToolsModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements StorefrontApplication_GeneratedInjector,
      InitializerEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
