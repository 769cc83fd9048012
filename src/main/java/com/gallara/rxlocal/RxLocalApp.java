/*
 * Holds process-wide state. onCreate records the single instance, reads the build settings and
 * builds the Dagger object graph from RxLocalModule, which screens then use through inject. The
 * image loader and reminder manager are made on first request and reused for the life of the
 * process. The shared Gson carries every Date in the service's "/Date(ms)/" text form.
 * getInstance, getAppConfig and inject depend on fields set in onCreate, so before it runs they
 * return null or throw.
 */
package com.gallara.rxlocal;

import android.app.Application;
import android.content.Context;

import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.util.ImageLoader;
import com.gallara.util.RxLocalLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import dagger.ObjectGraph;
import retrofit.client.Response;

public class RxLocalApp extends Application {

    /**
     * The service writes dates as "/Date(ms)/"; every JSON round trip of the app uses this Gson.
     */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    private static RxLocalApp instance;

    /**
     * Screens that started and have not stopped; when it drops to 0 the app has left the foreground.
     */
    public int startedActivities;

    private ObjectGraph objectGraph;
    private AppConfig appConfig;
    private ImageLoader imageLoader;
    private ReminderManager reminderManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so static callers such as ExternalIntentsHelper find the application through
        // getInstance.
        instance = this;
        // Built before the graph because RxLocalModule.provideAppConfig hands out this same object
        // rather than reading the resources again.
        appConfig = new AppConfig(this);
        objectGraph = ObjectGraph.create(new RxLocalModule(this));
    }

    public static RxLocalApp from(Context context) {
        // The cast holds because the application context of this app is this class.
        return (RxLocalApp) context.getApplicationContext();
    }

    public static RxLocalApp getInstance() {
        return instance;
    }

    public void inject(Object target) {
        objectGraph.inject(target);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public ImageLoader getImageLoader() {
        // Created on the first call and returned unchanged on every later one.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this);
        }
        return imageLoader;
    }

    public ReminderManager getReminderManager() {
        if (reminderManager == null) {
            reminderManager = new ReminderManager(this);
        }
        return reminderManager;
    }

    public void reportNetworkPerformance(Response response) {
        RxLocalLogger.log("Network call " + response.getUrl() + " returned " + response.getStatus());
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // Writes milliseconds since the epoch; for example a Date of 1400000000000 ms becomes
            // "/Date(1400000000000)/", the form deserialize reads back.
            return new JsonPrimitive("/Date(" + date.getTime() + ")/");
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            String s = json.getAsString();
            // Parses the text between the first '(' and the first ')'; "/Date(1400000000000)/"
            // gives 1400000000000. Text lacking either parenthesis, or holding anything but digits
            // between them, makes substring or parseLong throw.
            return new Date(Long.parseLong(s.substring(s.indexOf('(') + 1, s.indexOf(')'))));
        }
    }
}
