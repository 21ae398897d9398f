/*
 * Declares the Dagger component tree for the app: SingletonC is the root holding the app-wide
 * modules, and each nested abstract class is a subcomponent below it. A child is attached to its
 * parent by a small @dagger.Module whose subcomponents attribute names the child, listed in the
 * parent's modules. Its @Binds maps the child's Builder to a Hilt builder interface, which the
 * parent then exposes through an entry point for Hilt's component managers. The resulting tree is
 * SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC,
 * ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC.
 */
package com.ixvevia;

import com.ixvevia.data.database.DatabaseEntryPoint;
import com.ixvevia.data.service.IxveViaService_GeneratedInjector;
import com.ixvevia.di.DatabaseModule;
import com.ixvevia.di.NetworkModule;
import com.ixvevia.di.RepositoryModule;
import com.ixvevia.di.ServiceModule;
import com.ixvevia.presentation.screens.alerts.AlertViewModel_HiltModules;
import com.ixvevia.presentation.screens.comment.CommentViewModel_HiltModules;
import com.ixvevia.presentation.screens.feedback.FeedbackViewModel_HiltModules;
import com.ixvevia.presentation.screens.home.HomeViewModel_HiltModules;
import com.ixvevia.presentation.screens.login.LoginViewModel_HiltModules;
import com.ixvevia.presentation.screens.permissions.PermissionsViewModel_HiltModules;
import com.ixvevia.presentation.screens.rule.RuleSettingViewModel_HiltModules;
import com.ixvevia.presentation.screens.testing.TestingViewModel_HiltModules;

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

/**
 * Serves only as a namespace for the component classes and builder modules below.
 */
public final class IxveViaApplication_HiltComponents {
  /**
   * The private constructor keeps the holder from being instantiated.
   */
  private IxveViaApplication_HiltComponents() {
  }

  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          ServiceModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  public abstract static class SingletonC implements IxveViaApplication_GeneratedInjector,
      DatabaseEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Each view model's KeyModule is installed here, and its BindsModule goes into ViewModelC.
   * Adding a view model needs an entry in both lists, or the ViewModelC factories and these keys
   * fall out of step.
   */
  @Subcomponent(
      modules = {
          AlertViewModel_HiltModules.KeyModule.class,
          CommentViewModel_HiltModules.KeyModule.class,
          FeedbackViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          PermissionsViewModel_HiltModules.KeyModule.class,
          RuleSettingViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          TestingViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Dagger implements this builder, and ActivityRetainedCBuilderModule binds it to
    // ActivityRetainedComponentBuilder so SingletonC's entry point can hand it out.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * This declares no modules, so it sees only SingletonC's bindings. It also carries the injection
   * method for IxveViaService.
   */
  @Subcomponent
  public abstract static class ServiceC implements IxveViaService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Bound to ServiceComponentBuilder by ServiceCBuilderModule, which SingletonC installs.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * ViewModelC is a child of ActivityRetainedC through ViewModelCBuilderModule, so a view model
   * can draw on bindings from ActivityRetainedC and SingletonC as well as its own BindsModule. The
   * modules include the SavedStateHandle module.
   */
  @Subcomponent(
      modules = {
          AlertViewModel_HiltModules.BindsModule.class,
          CommentViewModel_HiltModules.BindsModule.class,
          FeedbackViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          PermissionsViewModel_HiltModules.BindsModule.class,
          RuleSettingViewModel_HiltModules.BindsModule.class,
          TestingViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC, which makes ViewModelC its subcomponent.
   */
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    /**
     * Callers that ask for a ViewModelComponentBuilder receive ViewModelC.Builder.
     */
    @Binds
    ViewModelComponentBuilder bind(IxveViaApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * FragmentC adds no bindings of its own. Its only module attaches ViewWithFragmentC, so it sees
   * ActivityC's bindings plus the fragment-level ones Hilt supplies.
   */
  @Subcomponent(modules = ViewWithFragmentCBuilderModule.class)
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder by FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed in FragmentC, so views created inside a fragment get FragmentC's bindings.
   */
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * Callers that ask for a ViewWithFragmentComponentBuilder receive ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        IxveViaApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * ViewC has no modules and hangs off ActivityC through ViewCBuilderModule. Views outside a
   * fragment therefore resolve only activity-level and higher bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder by ViewCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, which makes FragmentC its subcomponent.
   */
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    /**
     * Callers that ask for a FragmentComponentBuilder receive FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(IxveViaApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * ViewWithFragmentC has no modules and inherits everything from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Bound to ViewWithFragmentComponentBuilder by ViewWithFragmentCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed in SingletonC, so ServiceC sits directly under the root and not under any activity.
   */
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    /**
     * Callers that ask for a ServiceComponentBuilder receive ServiceC.Builder.
     */
    @Binds
    ServiceComponentBuilder bind(IxveViaApplication_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ActivityRetainedC the root's child.
   */
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    /**
     * Callers that ask for an ActivityRetainedComponentBuilder receive ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        IxveViaApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * ActivityC implements MainActivity_GeneratedInjector, so the injectMainActivity call is served
   * from this component with activity, retained and singleton bindings in reach. Its builder
   * modules attach FragmentC and ViewC below it.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC, which makes ActivityC its subcomponent.
   */
  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    /**
     * Callers that ask for an ActivityComponentBuilder receive ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(
        IxveViaApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes ViewC its subcomponent.
   */
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    /**
     * Callers that ask for a ViewComponentBuilder receive ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(
        IxveViaApplication_HiltComponents.ViewC.Builder builder);
  }
}
