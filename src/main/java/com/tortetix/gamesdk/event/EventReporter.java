/*
 * Records analytics events in the local store and sends them to a server in batches. report turns
 * an event name and parameter map into a JSON record and saves it. It then reloads all stored
 * records and starts an upload once 30 are pending or the earlier record is over an hour old.
 * flush uploads whatever is stored on demand. The static uploading flag keeps a second upload from
 * starting while one is in flight, and clearing enabled after a rejected batch silences report for
 * the rest of the process.
 */
package com.tortetix.gamesdk.event;

import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.net.RequestQueue;
import com.tortetix.net.ResponseCallback;
import com.tortetix.net.request.HttpRequest;
import com.tortetix.net.response.HttpResponse;
import com.tortetix.net.task.RequestTask;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Shared by every call, and built when the class loads using whatever GameSdkApi.sContext
     * holds at that moment.
     */
    private static EventDao dao = new EventDao(GameSdkApi.sContext);

    private static String uploadUrl = "";

    private static boolean uploading = false;

    /**
     * Once false, report drops new events, while flush and upload still run.
     */
    private static boolean enabled = true;

    public static void report(String eventName, Map<String, String> params) {
        if (enabled) {
            try {
                // save record
                JSONObject record = new JSONObject();
                record.put("id", IdGenerator.generateId());
                record.put("name", eventName);
                record.put("time", System.currentTimeMillis());
                record.put("data", toJson(params));

                dao.saveEvent(record.toString());

                // check need upload
                List<String> events = dao.loadEvents();

                boolean uploadByTime = false;
                int size = events.size();
                // With a single stored row there is no earlier time to compare against, so only
                // the count rule applies.
                if(size >= 2) {
                    // Reads the next-to-last row returned. A missing or unparsable time reads as
                    // 0, which makes the gap huge and forces an upload.
                    String lastLine = events.get(size - 2);
                    long time = getEventTime(lastLine);
                    // 60 * 60 * 1000 = 3,600,000 ms, so a gap of one hour plus one millisecond
                    // triggers an upload.
                    uploadByTime = System.currentTimeMillis() - time > 60 * 60 *1000;
                }
                DebugLog.d("goGameEvent","sise :  " + size + ",data : " + events);
                // Example: with 29 stored records and a recent previous event nothing is sent; the
                // 30th save uploads all 30.
                if ( !uploading && (size >= 30 || uploadByTime)) {
                    upload(events);
                }

            } catch (JSONException e) {
                DebugLog.e("goGameEvent",e.getMessage());
            }
        }
    }

    public static void upload(final List<String> events) {
        uploadUrl = "https://analytics.example";
        uploading = true;
        String deviceInfo = DeviceInfo.getDeviceInfo(GameSdkApi.sContext);

        HttpRequest request = GameServerApi.newPostRequest().baseUrl(uploadUrl).path("/events")
                .addHeader("Content-Type", "application/json")
                .param("device", deviceInfo)
                .body(events.toString()).build();

        RequestTask task = new RequestTask(request, new ResponseCallback(){
            @Override
            public void onComplete(HttpResponse resp) {
                // A non-successful HTTP status deletes nothing and leaves reporting on, so the
                // batch goes out again with the next upload.
                if (resp.isSuccessful()) {
                    try {
                        JSONObject root = new JSONObject(resp.getBody());
                        // optBoolean yields false when the key is absent, so a body without upload
                        // also turns reporting off.
                        boolean success = root.optBoolean("upload");
                        // the server refusing uploads turns reporting off
                        if (!success) {
                            enabled = false;
                        } else {
                            // Deletes only the uploaded batch, so records saved while the request
                            // was in flight stay for the next upload.
                            dao.deleteEvents(events);
                        }
                    } catch (JSONException e) {
                        DebugLog.e("goGameEvent",e.getMessage());
                    }
                }
                // A batch over 10000 records wipes the whole table whatever the outcome, including
                // records saved after the batch was taken.
                if (events.size() > 10000) {
                    dao.clearEvents();
                }
                // Reset last in both callbacks so the next report or flush can start an upload.
                uploading = false;
            }

            @Override
            public void onError(Exception e) {
                DebugLog.e("goGameEvent","e" + e.getMessage());
                if (events.size() > 10000) {
                    dao.clearEvents();
                }
                uploading = false;
            }
        });

        RequestQueue.getInstance().add(task);
    }

    public static void flush() {
        try {
            List<String> events = dao.loadEvents();
            // Returns early when a batch is in flight or nothing is stored. Any exception,
            // including one from the database, is swallowed below.
            if(uploading || events.size() == 0){
                return;
            }
            upload(events);
            DebugLog.d("goGameEvent","event upload");
        } catch (Exception e) {
            // ignored
        }
    }


    private static JSONObject toJson(Map<String, String> map) {
        // Returns null on a JSON error, and putting a null value leaves the record with no data
        // key.
        JSONObject json = null;
        try {
            json = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            DebugLog.e("goGameEvent", e.getMessage());
            json = null;
        }
        return json;
    }

    /**
     * Returns 0 when the text is not JSON or lacks a numeric time.
     */
    private static long getEventTime(String event) {
        long time = 0;
        try {
            JSONObject js = new JSONObject(event);
            time = js.optLong("time");
        } catch (JSONException e) {
            DebugLog.e("goGameEvent",e.getMessage());
        }
        return time;
    }
}
