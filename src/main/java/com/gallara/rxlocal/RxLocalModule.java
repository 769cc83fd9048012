/*
 * Tells Dagger how to build the web-service clients and helpers that the listed screens receive
 * through RxLocalApp.inject. One RestAdapter, pointed at AppConfig.serviceUrl and converting with
 * RxLocalApp.GSON, creates each Retrofit service interface. The adapter and those services are
 * singletons within the graph, while ItemService and DeviceInfoProvider are built new for each
 * injection. The module needs an RxLocalApp whose onCreate has already built its AppConfig.
 */
package com.gallara.rxlocal;

import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The app's object graph: the services of the pharmacy web service, at AppConfig.serviceUrl.
 */
@Module(injects = {
        com.gallara.rxlocal.auth.TermsOfUseActivity.class,
        com.gallara.rxlocal.ui.contactus.ContactActivity.class,
        com.gallara.rxlocal.ui.patient.PatientAddActivity.class,
        com.gallara.rxlocal.ui.patient.PatientListActivity.class,
        com.gallara.rxlocal.ui.profile.PocketProfileActivity.class,
        com.gallara.rxlocal.ui.refill.PickupOptionsActivity.class,
        com.gallara.rxlocal.ui.registration.ContactInfoActivity.class,
        com.gallara.rxlocal.ui.registration.RxInfoActivity.class,
        com.gallara.rxlocal.ui.registration.StateListActivity.class,
        com.gallara.rxlocal.ui.reminder.ReminderMedicationDetailFragment.class,
        com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity.class,
        com.gallara.rxlocal.ui.settings.ChangeInfoActivity.class,
        com.gallara.rxlocal.ui.settings.ChangePasswordActivity.class,
        com.gallara.rxlocal.ui.settings.SettingsActivity.class,
        com.gallara.rxlocal.ui.ui.ForgotActivity.class,
        com.gallara.rxlocal.ui.ui.LoginActivity.class,
        com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthAccessCodeActivity.class,
        com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthUnavailableActivity.class,
        com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity.class
}, library = true)
public class RxLocalModule {

    // Supplies both the AppConfig handed out below and the Context given to ItemService.
    private final RxLocalApp app;

    public RxLocalModule(RxLocalApp app) {
        this.app = app;
    }

    @Provides @Singleton AppConfig provideAppConfig() {
        return app.getAppConfig();
    }

    // The endpoint reads config.serviceUrl each time Retrofit asks for the URL, not once when the
    // adapter is built, so it always follows the current field value.
    @Provides @Singleton RestAdapter provideRestAdapter(final AppConfig config) {
        return new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override public String getUrl() {
                        return config.serviceUrl;
                    }

                    @Override public String getName() {
                        return "pharmacy";
                    }
                })
                .setConverter(new GsonConverter(RxLocalApp.GSON))
                .build();
    }

    // Each service interface is created from the same singleton adapter, so all of them share its
    // endpoint and its Gson date handling.
    @Provides @Singleton SecurityService provideSecurityService(RestAdapter restAdapter) {
        return restAdapter.create(SecurityService.class);
    }

    @Provides @Singleton LocationService provideLocationService(RestAdapter restAdapter) {
        return restAdapter.create(LocationService.class);
    }

    @Provides @Singleton PatientService providePatientService(RestAdapter restAdapter) {
        return restAdapter.create(PatientService.class);
    }

    @Provides @Singleton RefillService provideRefillService(RestAdapter restAdapter) {
        return restAdapter.create(RefillService.class);
    }

    // Not a singleton: every injection gets a fresh ItemService built from the application and the
    // singleton config.
    @Provides ItemService provideItemService(AppConfig config) {
        return new ItemService(app, config);
    }

    @Provides DeviceInfoProvider provideDeviceInfoProvider() {
        return new DeviceInfoProvider();
    }
}
