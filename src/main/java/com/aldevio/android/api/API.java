/*
 * Declares the tracking server's endpoints as a Retrofit interface and builds a shared client for
 * them. get reads the base address from DataSaver and rebuilds the client whenever that address
 * differs from the one cached in Holder. Otherwise it returns the cached client, and getAlertsApi
 * simply returns get's client. Answers are decoded from JSON with Gson, and callbacks run on the
 * main looper. The key goes as user_api_hash, next to a lang code: query parameters on GET calls,
 * form fields on POST calls.
 */
package com.aldevio.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldevio.android.api.responses.AddUserGprsTemplateResult;
import com.aldevio.android.api.responses.AddUserSmsTemplateResult;
import com.aldevio.android.api.responses.DeviceStopTimeResult;
import com.aldevio.android.api.responses.GetDevicesItem;
import com.aldevio.android.api.responses.GetDevicesLatestResponse;
import com.aldevio.android.api.responses.GetEventsByProtocolForDropdownResult;
import com.aldevio.android.api.responses.GetEventsResult;
import com.aldevio.android.api.responses.GetGeofencesResult;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.api.responses.GetMyAccountDataResult;
import com.aldevio.android.api.responses.GetReportDataResult;
import com.aldevio.android.api.responses.GetUserGprsTemplatesResult;
import com.aldevio.android.api.responses.GetUserSmsTemplatesResult;
import com.aldevio.android.api.responses.LoginResult;
import com.aldevio.android.api.responses.RefreshFCMTokenResult;
import com.aldevio.android.api.responses.SendCommandData;
import com.aldevio.android.models.DeviceCommand;
import com.aldevio.android.models.Icon;
import com.aldevio.android.tools.alert_data.model.add_alert.AlertsDataItem;
import com.aldevio.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.aldevio.android.tools.alert_data.notifications.model.AddAlertResult;
import com.aldevio.android.tools.alert_data.types.model.GetCustomEventsByDeviceResult;
import com.aldevio.android.utils.DataSaver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tracking server's HTTP API. Its base address is DataSaver's "server_base"; every call but the
 * sign-in ones and getGeoAddress carries the user's API key.
 */
public interface API {

    static API get(Context context) {
        // The address is read on every call, so switching servers takes effect on the next get.
        // Retrofit requires a base URL ending in a slash, and the relative paths below such as
        // api/login are resolved against it.
        String base = (String) DataSaver.getInstance(context).load("server_base");
        // Locking on API.class makes checking and replacing the two Holder fields one step.
        // Concurrent callers can't build two clients or pair a client with the wrong base.
        synchronized (API.class) {
            // On the first call api is null and a client is built. A later call with the same base
            // reuses it. If server_base changes, a new client is built and replaces the old one.
            if (Holder.api == null || !base.equals(Holder.base)) {
                // Answers are handed over on the main thread, where the screens' callbacks touch views.
                Holder.api = new Retrofit.Builder().baseUrl(base).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .addConverterFactory(GsonConverterFactory.create()).build().create(API.class);
                // The base is recorded with the client so the next comparison can tell whether the
                // cached client still matches.
                Holder.base = base;
            }
            return Holder.api;
        }
    }

    /**
     * Returns the very instance get returns, so alert calls share the one client and its base
     * address.
     */
    static API getAlertsApi(Context context) {
        return get(context);
    }

    /**
     * Interface fields are implicitly static and final, so the cached client and its base live in
     * this nested class. The shown code reads and writes them only inside get's synchronized
     * block.
     */
    final class Holder {
        static API api;
        static String base;
    }

    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResult> login(@Field("email") String email, @Field("password") String password, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("api/registration")
    Call<LoginResult> register(@Field("email") String email, @Field("password") String password, @Field("lang") String lang);

    /**
     * A GET that sends only the language and is decoded into the same LoginResult as login and
     * register.
     */
    @GET("api/demo")
    Call<LoginResult> demo(@Query("lang") String lang);

    /**
     * The server answers with a top-level JSON array, which Gson decodes straight into a list of
     * GetDevicesItem.
     */
    @GET("api/get_devices")
    Call<ArrayList<GetDevicesItem>> getDevices(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/get_devices_latest")
    Call<GetDevicesLatestResponse> getDevicesLatest(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("time") long time);

    /**
     * Takes one device id. The overload below takes many ids in a single request.
     */
    @GET("api/change_active_device")
    Call<Void> changeActiveDevice(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("id") int id, @Query("active") boolean active);

    /**
     * Retrofit repeats a list-valued query once per element. The ids 3 and 7 therefore go out as
     * two id[] parameters on the same change_active_device request.
     */
    @GET("api/change_active_device")
    Call<Void> changeActiveDevice(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("id[]") ArrayList<Integer> ids, @Query("active") boolean active);

    /**
     * page chooses which slice of the event list the server returns.
     */
    @GET("api/get_events")
    Call<GetEventsResult> getEvents(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("page") int page);

    /**
     * Clears the events through a GET. Void means the body is not decoded, so only the HTTP status
     * tells the caller whether it worked.
     */
    @GET("api/destroy_events")
    Call<Void> clearAllEvents(@Query("user_api_hash") String key, @Query("lang") String lang);

    /**
     * Dates and times are separate strings, passed as the caller formats them. snap_to_road is
     * sent as true or false.
     */
    @GET("api/get_history")
    Call<GetHistoryResult> getHistory(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("device_id") int deviceId,
                                      @Query("from_date") String fromDate, @Query("from_time") String fromTime,
                                      @Query("to_date") String toDate, @Query("to_time") String toTime, @Query("snap_to_road") boolean snapToRoad);

    @GET("api/device_stop_time")
    Call<DeviceStopTimeResult> deviceStopTime(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("device_id") int deviceId);

    /**
     * The only endpoint answering with a raw ResponseBody, which the caller reads and must close.
     * lat and lon are passed as strings exactly as given.
     */
    @GET("api/geo_address")
    Call<ResponseBody> getGeoAddress(@Query("lat") String lat, @Query("lon") String lng);

    @GET("api/get_geofences")
    Call<GetGeofencesResult> getGeofences(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/change_active_geofence")
    Call<Void> setGeofenceActive(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("id") int id, @Query("active") boolean active);

    @GET("api/destroy_geofence")
    Call<Void> destroyGeofence(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("id") int id);

    /**
     * Sends the token as a form field alongside the key and language.
     */
    @FormUrlEncoded
    @POST("api/fcm_token")
    Call<RefreshFCMTokenResult> refreshFCMToken(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("token") String token);

    /**
     * Its GetMyAccountDataResult is the type MyAccountAdapter displays as groups and name and
     * value rows.
     */
    @GET("api/get_user_data")
    Call<GetMyAccountDataResult> getMyAccountData(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/send_command_data")
    Call<SendCommandData> getSendCommandData(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/get_device_commands")
    Call<ArrayList<DeviceCommand>> getDeviceCommands(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("device_id") int deviceId);

    /**
     * Every send_gprs_command method posts to the same path and differs only in the extra fields
     * sent with type. The caller picks the overload that matches the command.
     */
    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("enable") int enable);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("parameter") String value);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("index") int index, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("unit") String unit, @Field("frequency") int frequency);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommandData(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("message") String message);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommandGMT(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("timezone") String timezone);

    @FormUrlEncoded
    @POST("api/send_gprs_command")
    Call<Void> sendGprsCommandRequestPhoto(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("device_id") int deviceId, @Field("type") String type, @Field("index") int index);

    /**
     * gprs_template_only is a plain int field. The Integer array goes out as one devices[] field
     * per element.
     */
    @FormUrlEncoded
    @POST("api/send_sms_command")
    Call<Void> sendSmsCommand(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("gprs_template_only") int gprsTemplateOnly,
                              @Field("unit") String unit, @Field("message") String message, @Field("devices[]") Integer[] deviceIds);

    @GET("api/get_user_gprs_templates")
    Call<GetUserGprsTemplatesResult> getUserGprsTemplates(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/get_user_sms_templates")
    Call<GetUserSmsTemplatesResult> getUserSmsTemplates(@Query("user_api_hash") String key, @Query("lang") String lang);

    @FormUrlEncoded
    @POST("api/add_user_gprs_template")
    Call<AddUserGprsTemplateResult> addUserGprsTemplate(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("title") String title, @Field("message") String message);

    @FormUrlEncoded
    @POST("api/add_user_sms_template")
    Call<AddUserSmsTemplateResult> addUserSmsTemplate(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("title") String title, @Field("message") String message);

    @FormUrlEncoded
    @POST("api/add_device")
    Call<Void> addDevice(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("name") String name, @Field("imei") String imei);

    /**
     * polygon carries the shape as a JSON string, built by the caller, next to the name and the
     * colour string.
     */
    @FormUrlEncoded
    @POST("api/add_geofence")
    Call<Void> addGeofence(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("name") String name,
                           @Field("polygon_color") String color, @Field("polygon") String polygonJson);

    @GET("api/get_poi_icons")
    Call<ArrayList<Icon>> getPoiIcons(@Query("user_api_hash") String key, @Query("lang") String lang);

    /**
     * lat and lng are doubles, which Retrofit writes into the form as their string form.
     */
    @FormUrlEncoded
    @POST("api/add_map_icon")
    Call<Void> addPoiMarker(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("name") String name,
                            @Field("description") String description, @Field("map_icon_id") int iconId,
                            @Field("lat") double lat, @Field("lng") double lng);

    @GET("api/get_reports_data")
    Call<GetReportDataResult> getReportData(@Query("user_api_hash") String key, @Query("lang") String lang);

    /**
     * The devices[] list is repeated once per id, here given as strings rather than numbers.
     */
    @FormUrlEncoded
    @POST("api/add_report")
    Call<Void> addReport(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("type") String type,
                         @Field("period") String period, @Field("format") String format, @Field("devices[]") ArrayList<String> deviceIds);

    @GET("api/get_protocols")
    Call<GetEventsByProtocolForDropdownResult> getProtocols(@Query("user_api_hash") String key, @Query("lang") String lang);

    /**
     * always is an int field. The tag, type and tag_value lists each go out as their own repeated
     * field, one entry per element.
     */
    @FormUrlEncoded
    @POST("api/add_custom_event")
    Call<Void> addCustomEvent(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("protocol") String protocol,
                              @Field("message") String message, @Field("always") int always, @Field("conditions[tag][]") ArrayList<String> tags,
                              @Field("conditions[type][]") ArrayList<String> types, @Field("conditions[tag_value][]") ArrayList<String> values);

    /**
     * ToolsActivity.chooseAlert uses this top-level JSON array to list saved alerts by name and
     * id.
     */
    @GET("api/get_alerts")
    Call<ArrayList<EditAlertDataResult.AlertItem>> getAlerts(@Query("user_api_hash") String key, @Query("lang") String lang);

    @GET("api/add_alert_data")
    Call<AlertsDataItem> getAddAlertData(@Query("user_api_hash") String key, @Query("lang") String lang);

    /**
     * Fetches the data for one existing alert, chosen by alert_id.
     */
    @GET("api/edit_alert_data")
    Call<EditAlertDataResult> getEditAlertData(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("alert_id") int alertId);

    @FormUrlEncoded
    @POST("api/add_alert")
    Call<AddAlertResult> addAlert(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("name") String name, @Field("type") String type, @FieldMap Map<String, String> typeData,
                              @Field("devices[]") ArrayList<Integer> devices, @Field("zone") Integer zone, @Field("zones[]") ArrayList<Integer> zones,
                              @Field("schedule") Integer schedule, @Field("schedules[monday][]") List<String> monday, @Field("schedules[tuesday][]") List<String> tuesday, @Field("schedules[wednesday][]") List<String> wednesday,
                              @Field("schedules[thursday][]") List<String> thursday, @Field("schedules[friday][]") List<String> friday, @Field("schedules[saturday][]") List<String> saturday, @Field("schedules[sunday][]") List<String> sunday, 
                              @Field("notifications[sound][active]") Integer sound, @Field("notifications[email][active]") Integer email,
                              @Field("notifications[email][input]") String emailInput, @Field("notifications[push][active]") Integer push,
                              @Field("notifications[webhook][active]") Integer webhook, @Field("notifications[webhook][input]") String webhookInput,
                              @Field("notifications[sms][active]") Integer sms, @Field("notifications[sms][input]") String smsInput,
                              @Field("command[active]") int commandActive, @Field("command[type]") String commandType,
                              @FieldMap Map<String, String> commandParameters);

    /**
     * The same form as addAlert with the alert's id added, posted to edit_alert and decoded into
     * the same AddAlertResult.
     */
    @FormUrlEncoded
    @POST("api/edit_alert")
    Call<AddAlertResult> editAlert(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("id") Integer alertId, @Field("name") String name, @Field("type") String type, @FieldMap Map<String, String> typeData,
                              @Field("devices[]") ArrayList<Integer> devices, @Field("zone") Integer zone, @Field("zones[]") ArrayList<Integer> zones,
                              @Field("schedule") Integer schedule, @Field("schedules[monday][]") List<String> monday, @Field("schedules[tuesday][]") List<String> tuesday, @Field("schedules[wednesday][]") List<String> wednesday,
                              @Field("schedules[thursday][]") List<String> thursday, @Field("schedules[friday][]") List<String> friday, @Field("schedules[saturday][]") List<String> saturday, @Field("schedules[sunday][]") List<String> sunday, 
                              @Field("notifications[sound][active]") Integer sound, @Field("notifications[email][active]") Integer email,
                              @Field("notifications[email][input]") String emailInput, @Field("notifications[push][active]") Integer push,
                              @Field("notifications[webhook][active]") Integer webhook, @Field("notifications[webhook][input]") String webhookInput,
                              @Field("notifications[sms][active]") Integer sms, @Field("notifications[sms][input]") String smsInput,
                              @Field("command[active]") int commandActive, @Field("command[type]") String commandType,
                              @FieldMap Map<String, String> commandParameters);

    /**
     * The plural form of getDeviceCommands: it takes a list of device ids, sent as repeated
     * devices[] query parameters.
     */
    @GET("api/get_devices_commands")
    Call<ArrayList<DeviceCommand>> getDevicesCommands(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("devices[]") ArrayList<Integer> devices);

    /**
     * Also takes a list of device ids, sent as repeated devices[] parameters, and returns the
     * custom events for those devices.
     */
    @GET("api/get_custom_events_by_device")
    Call<GetCustomEventsByDeviceResult> getCustomEventsByDevice(@Query("user_api_hash") String key, @Query("lang") String lang, @Query("devices[]") ArrayList<Integer> devices);
}
