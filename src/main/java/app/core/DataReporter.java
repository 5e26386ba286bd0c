/*
 * Queues string payloads and posts them, one at a time, to a reporting endpoint from a background
 * thread. getInstance fetches the registry instance and, on its first call only, creates the
 * OkHttp client and starts the worker. The worker polls the queue every 10 ms and sends the oldest
 * entry. Each send makes up to three attempts, stopping at the first 200 response.
 */
package app.core;

import android.text.TextUtils;

import java.net.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stats.EventTracker;
import sdk.KineticSdk;
import base.SingletonRegistry;
import util.Logger;

public class DataReporter extends SingletonRegistry {
    /**
     * Works as a FIFO: enqueue appends at the end and the worker removes index 0, so payloads go
     * out in arrival order.
     */
    CopyOnWriteArrayList<String> pendingQueue = new CopyOnWriteArrayList();
    private OkHttpClient httpClient = null;
    private boolean started = false;
    private String reportUrl = "";

    public DataReporter() {
        new EventTracker();
    }


    private String getReportUrl() {
        // The channel's "bigData" value is cached in reportUrl the first time it is non-empty.
        // Until then, each call re-reads the channel and falls back to the default endpoint.
        if (TextUtils.isEmpty(reportUrl)
                && KineticSdk.getInstance().getMmChannel() != null
                && !TextUtils.isEmpty(KineticSdk.getInstance().getMmChannel().getString("bigData", ""))) {
            reportUrl = KineticSdk.getInstance().getMmChannel().getString("bigData", "");
        }
        return TextUtils.isEmpty(reportUrl) ? "https://data.example/v1/postSdkData" : reportUrl;
    }


    private void sendReport(String body) {
        try {
            // The body is encoded once as raw bytes and reused for every attempt.
            RequestBody requestBody = RequestBody.create(body.getBytes(), MediaType.get("application/octet-stream"));
            int gtDataTryTimes = 3;

            // A 200 response returns at once, any other code uses up one attempt, and a thrown
            // exception ends all attempts through the catch below. E.g. responses 500, 500, 200
            // send three requests; three 500s drop the payload.
            while (gtDataTryTimes > 0) {
                // The URL is resolved again on each attempt, so a bigData address that appears
                // between attempts is used.
                Request request = new Request.Builder().url(getReportUrl()).post(requestBody).build();
                Response response = httpClient.newCall(request).execute();
                int respCode = response.code();
                Logger.debug("tjnative", "reportKafka   body  ： " + response.body().string());
                if (respCode == 200) {
                    return;
                }
                gtDataTryTimes--;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void initClient() {
        // Keeps later getInstance calls from creating a second client and a second worker thread.
        if (started) {
            return;
        }
        started = true;
        httpClient = new OkHttpClient();
        OkHttpClient.Builder builder = httpClient.newBuilder();
        // The same 10-second value is set for all three timeouts, with no proxy, on a builder that
        // is never built, so httpClient keeps OkHttp's defaults.
        int timeout = 10;
        builder.connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY);

        startWorker();

    }


    public static DataReporter getInstance() {
        DataReporter dataReporter = (DataReporter) SingletonRegistry.get(DataReporter.class);
        dataReporter.initClient();
        return dataReporter;
    }

    public void enqueue(String body) {
        pendingQueue.add(body);
    }

    public void startWorker() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // At most one payload is sent per pass, and sendReport blocks the loop. A slow
                    // or failing endpoint therefore delays every payload queued behind it.
                    if (pendingQueue.size() > 0) {
                        String msg = pendingQueue.remove(0);
                        sendReport(msg);

                    }
                }
            }
        };
        thread.start();
    }


}
