package app.core;

import android.text.TextUtils;

import java.net.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mc.a0_2;
import mc.d0_2;
import mc.e0_2;
import mc.f0_2;
import mc.z_2;

import stats.EventTracker;
import sdk.KineticSdk;
import base.SingletonRegistry;
import util.Logger;

/**
 * Bodies are queued by enqueue and posted in order by a single background worker thread.
 */
public class DataReporter extends SingletonRegistry {
    CopyOnWriteArrayList<String> pendingQueue = new CopyOnWriteArrayList();
    private a0_2 httpClient = null;
    private boolean started = false;
    private String reportUrl = "";

    public DataReporter() {
        new EventTracker();
    }


    private String getReportUrl() {
        if (TextUtils.isEmpty(reportUrl)
                && KineticSdk.getInstance().getMmChannel() != null
                && !TextUtils.isEmpty(KineticSdk.getInstance().getMmChannel().getString("bigData", ""))) {
            reportUrl = KineticSdk.getInstance().getMmChannel().getString("bigData", "");
        }
        // Once a non-empty bigData URL is cached, it is never re-read. Until then, every call
        // falls back to the fixed endpoint.
        return TextUtils.isEmpty(reportUrl) ? "https://data.example/v1/postSdkData" : reportUrl;
    }


    private void sendReport(String body) {
        try {
            e0_2 requestBody = e0_2.c(z_2.c("application/octet-stream"), body.getBytes());
            // Up to three attempts, ending at the first 200. After three non-200 replies the body
            // is dropped. Any exception ends the retries at once.
            int gtDataTryTimes = 3;

            while (gtDataTryTimes > 0) {
                // The request is rebuilt on each attempt, so the URL is resolved again every time.
                d0_2 request = new d0_2.a_2().h(getReportUrl()).f(requestBody).a();
                f0_2 response = httpClient.w(request).f();
                int respCode = response.k();
                response.H();
                Logger.debug("tjnative", "reportKafka   body  ： " + response.a().R());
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
        if (started) {
            return;
        }
        // Guarded so the client and worker thread are created only once per instance.
        started = true;
        httpClient = new a0_2();
        a0_2.b_2 builder = httpClient.v();
        // The same 10-second value is used for all three timeouts. Connections bypass any system
        // proxy.
        int timeout = 10;
        builder.b(timeout, TimeUnit.SECONDS).e(timeout, TimeUnit.SECONDS)
                .g(timeout, TimeUnit.SECONDS).d(Proxy.NO_PROXY);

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
                    // Polls every 10 ms and takes from the head, so bodies go out in enqueue
                    // order.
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
