/*
 * Posts charge log records to a URL on one background thread, retrying when the server answers
 * anything but "success". report resets a retry counter to 3 and calls doReport. doReport queues a
 * task that issues an asynchronous POST, and a non-success reply resubmits the same request. A
 * blank reply ends the attempt with no retry.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChargeLogReportUtils {

    private ChargeLogReportUtils(){
        // The executor field is static but assigned here, which happens once when the holder
        // creates the single instance. A single thread runs the queued submissions one at a time.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static ChargeLogReportUtils getInstance(){
        return ChargeLogReportUtilHolder.INSTANCE;
    }

    private static class ChargeLogReportUtilHolder{
        private static final ChargeLogReportUtils INSTANCE = new ChargeLogReportUtils();
    }

    private static ExecutorService mExecutor;

    public static final String CHARGE_REPORT_URL = "/log/chargeLogReport.do";
    /**
     * This counter is static and shared by every report, so a new call to report resets the retry
     * budget of any report still retrying.
     */
    private static int TIMES_PUSH = 3;

    public void report(final Context context, final String url, final Map<String, Object> params, final String game) {
        TIMES_PUSH = 3;
        doReport(context, url, params, game);
    }

    private void doReport(final Context context, final String url, final Map<String, Object> params, final String game) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.asyncPost(url, params, new Callable<String>() {
                    @Override
                    public void call(String result) {
                        if (PreCheck.isAnyBlank(result)) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "chargeReport report result is null ! ");
                            return;
                        }
                        if ("success".equals(result)) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "chargeReport report success");
                        } else {
                            // The post-decrement compares the old value. Starting at 3, the checks
                            // see 3, 2 and 1 and each resubmits, giving up to four posts. On the
                            // fourth failure the check sees 0, the counter drops to -1, and -1 is
                            // logged.
                            if (TIMES_PUSH-- < 1) {
                                BaseUtil.logDebugMsg(ConstantUtil.TAG, "chargeReport report fail " + TIMES_PUSH);
                                return;
                            }
                            doReport(context, url, params, game);
                        }
                    }
                });
            }
        });
    }

}
