/*
 * Builds ZetaPushNotificationsSdkIntegration objects for Dagger dependency injection. The
 * constructor only stores seven providers. get() pulls one value from each provider and passes
 * them, in the same fixed order, to newInstance, which calls the integration's constructor
 * directly. create is a static way to build the factory from those providers. newInstance can also
 * be called by itself when the caller already holds the dependencies. The factory keeps no
 * integration instance of its own, so each get() call constructs a new one.
 */
package com.calsadex.feature.notifications.zeta;

import android.content.Context;

import com.brarilio.android.dynamicvalues.DynamicValues;
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository;
import com.calsadex.domain.usecase.notifications.GetDevicePushTokenUseCase;
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase;
import com.calsadex.domain.usecase.session.GetSavedSessionIdUseCase;
import com.calsadex.domain.usecase.user.GetUserUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ZetaPushNotificationsSdkIntegration_Factory implements Factory<ZetaPushNotificationsSdkIntegration> {
  /**
   * Each provider field is read only inside get(), so a dependency is looked up when an
   * integration is built, not when the factory is created.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<GetUserUseCase> getUserUseCaseProvider;

  private final Provider<GetSavedSessionIdUseCase> getSavedSessionIdUseCaseProvider;

  private final Provider<IsNotificationsPermissionGrantedUseCase> isNotificationsPermissionGrantedUseCaseProvider;

  private final Provider<NotificationsPreferencesRepository> notificationsPreferencesRepositoryProvider;

  private final Provider<GetDevicePushTokenUseCase> getDevicePushTokenUseCaseProvider;

  private final Provider<DynamicValues> dynamicValuesProvider;

  /**
   * Only stores the references and fetches nothing, so any failure from a provider shows up on the
   * first get() call rather than here.
   */
  public ZetaPushNotificationsSdkIntegration_Factory(
      Provider<Context> applicationContextProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<GetSavedSessionIdUseCase> getSavedSessionIdUseCaseProvider,
      Provider<IsNotificationsPermissionGrantedUseCase> isNotificationsPermissionGrantedUseCaseProvider,
      Provider<NotificationsPreferencesRepository> notificationsPreferencesRepositoryProvider,
      Provider<GetDevicePushTokenUseCase> getDevicePushTokenUseCaseProvider,
      Provider<DynamicValues> dynamicValuesProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
    this.getSavedSessionIdUseCaseProvider = getSavedSessionIdUseCaseProvider;
    this.isNotificationsPermissionGrantedUseCaseProvider = isNotificationsPermissionGrantedUseCaseProvider;
    this.notificationsPreferencesRepositoryProvider = notificationsPreferencesRepositoryProvider;
    this.getDevicePushTokenUseCaseProvider = getDevicePushTokenUseCaseProvider;
    this.dynamicValuesProvider = dynamicValuesProvider;
  }

  @Override
  public ZetaPushNotificationsSdkIntegration get() {
    // Every call asks all seven providers again, from left to right, and builds a new integration
    // from the results. Whether those values are shared between calls depends on each provider,
    // not on this factory.
    return newInstance(applicationContextProvider.get(), getUserUseCaseProvider.get(), getSavedSessionIdUseCaseProvider.get(), isNotificationsPermissionGrantedUseCaseProvider.get(), notificationsPreferencesRepositoryProvider.get(), getDevicePushTokenUseCaseProvider.get(), dynamicValuesProvider.get());
  }

  /**
   * Does the same as the constructor and adds no checks of its own.
   */
  public static ZetaPushNotificationsSdkIntegration_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider,
      Provider<GetSavedSessionIdUseCase> getSavedSessionIdUseCaseProvider,
      Provider<IsNotificationsPermissionGrantedUseCase> isNotificationsPermissionGrantedUseCaseProvider,
      Provider<NotificationsPreferencesRepository> notificationsPreferencesRepositoryProvider,
      Provider<GetDevicePushTokenUseCase> getDevicePushTokenUseCaseProvider,
      Provider<DynamicValues> dynamicValuesProvider) {
    return new ZetaPushNotificationsSdkIntegration_Factory(applicationContextProvider, getUserUseCaseProvider, getSavedSessionIdUseCaseProvider, isNotificationsPermissionGrantedUseCaseProvider, notificationsPreferencesRepositoryProvider, getDevicePushTokenUseCaseProvider, dynamicValuesProvider);
  }

  /**
   * The parameter order matches the integration's constructor, and get() passes its values in this
   * order. A change to the constructor's parameters must be made here, in get() and in the
   * provider list together.
   */
  public static ZetaPushNotificationsSdkIntegration newInstance(Context applicationContext,
                                                                GetUserUseCase getUserUseCase, GetSavedSessionIdUseCase getSavedSessionIdUseCase,
                                                                IsNotificationsPermissionGrantedUseCase isNotificationsPermissionGrantedUseCase, NotificationsPreferencesRepository notificationsPreferencesRepository,
                                                                GetDevicePushTokenUseCase getDevicePushTokenUseCase, DynamicValues dynamicValues) {
    return new ZetaPushNotificationsSdkIntegration(applicationContext, getUserUseCase, getSavedSessionIdUseCase, isNotificationsPermissionGrantedUseCase, notificationsPreferencesRepository, getDevicePushTokenUseCase, dynamicValues);
  }
}
