/*
 * Runs the periodic online-time report as a chain of one-shot TimerTasks on one Timer. Each task
 * calls ApiClient.reportOnlineTime, and when the answer arrives, restartOnlineTimer schedules the
 * next task only if that task is still the current one. A successful answer updates
 * SdkConfig.isAutonym and isNonage before rescheduling, so the new state decides whether the chain
 * continues. A ban answer is posted as message 24 to the internal handler, which stops the chain
 * and forwards the alert as message 23 to KLSDK.handler.
 */
package com.gartetra.network.netcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gartetra.common.KLSDK;
import com.gartetra.config.SdkConfig;
import com.gartetra.model.ResOnlineTime;
import com.gartetra.network.api.ResponseCallback;
import com.gartetra.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线时长统计类
 */
public class OnlineTimer {
    /**
     * One Timer thread serves every task this singleton schedules. stopOnlineTimer cancels only
     * the task, so the Timer itself stays alive for later restarts.
     */
    private Timer timer = new Timer();
    /**
     * This holds the task currently scheduled, or null after a stop. It also serves as the
     * identity that restartOnlineTimer compares against, so a stale callback cannot revive the
     * chain.
     */
    private TimerTask timerTask;
    private static OnlineTimer instance = null;
    /**
     * Static and overwritten by each startOnlineTimer call. Each report uses it as its Context,
     * and restarts reuse it.
     */
    private static Activity currentActivity = null;

    /**
     * Lazily creates the singleton without locking. The first call also constructs the handler
     * below, so it must run on a thread that has a Looper.
     */
    public static OnlineTimer getInstance() {
        if(instance == null) {
            instance = new OnlineTimer();
        }
        return instance;
    }

    /**
     * Handler(Callback) binds to the Looper of the constructing thread. Ban handling therefore
     * runs there and not on the Timer or network callback thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // What 24 is used internally only. The timer is stopped first, then the alert text in
            // msg.obj is forwarded unchanged as what 23.
            if (msg.what == 24) { // 通知游戏方
                stopOnlineTimer();
                sendMessage(23, msg.obj, KLSDK.handler);
            }
            return false;
        }
    });

    /**
     * Draws a Message from the target handler's pool and queues it there. target must not be null.
     */
    private void sendMessage(int code, Object msg, Handler target) {
        Message message = target.obtainMessage();
        message.what = code;
        message.obj = msg;
        message.sendToTarget();

    }

    /**
     * 开始在线时长统计
     */
    public synchronized void startOnlineTimer(Activity ctx) {
        // Remembering the Activity first means a later restart still has a Context even if
        // statistics were off at this call.
        currentActivity = ctx;

        // A minuteTime of -1 switches the statistics off; the Activity is still remembered
        // before that check.
        if(SdkConfig.minuteTime == -1) return;

        // Cancelling first guarantees at most one pending task, even when start is called again
        // while a task is waiting.
        if (timerTask != null) {
            // 取消掉了上一次的 timer
            timerTask.cancel();
        }

        // With isAutonym 1 and isNonage 0 no task is scheduled; the previous task has already
        // been cancelled above.
        if (SdkConfig.isAutonym == 1 && SdkConfig.isNonage == 0) {
            // 此状态下不执行定时器统计
        } else {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // The task keeps a reference to itself so the asynchronous callbacks can tell
                    // restartOnlineTimer which task finished.
                    final TimerTask task = this;
                    ApiClient.getInstance().reportOnlineTime(currentActivity, SdkConfig.agentId, new ResponseCallback() {

                        @Override
                        public void onError(int error) {
                            // 上报失败也重新计时
                            restartOnlineTimer(task);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            ResOnlineTime onlinetime = (ResOnlineTime) result;

                            // The status flags are written before restartOnlineTimer, because
                            // startOnlineTimer reads them to decide whether to schedule again.
                            if (onlinetime.isSuccess()) {
                                // 更新状态并重新计时
                                SdkConfig.isAutonym = onlinetime.getIsAutonym();
                                SdkConfig.isNonage = onlinetime.getIsNonage();
                                // Each successful or failed report schedules the next one, so this
                                // one-shot schedule repeats until the timer is stopped or the server
                                // answers without success.
                                restartOnlineTimer(task);
                            }

                            // The ban flag is checked even when isSuccess is false.
                            if (onlinetime.getIsBanLogin() == 1) { // 进行回调提示
                                // An empty server message, or one equal to the stated placeholder
                                // text, is replaced with the fixed notice before it is posted.
                                String alert = onlinetime.getMsg();
                                if (TextUtils.isEmpty(alert) || alert.equals("当前登录时间")) {
                                    alert = "根据国家规定，未成年人或未实名用户实行游戏上限制度，您当前已达游戏时长上限! 系统即将退出登录状态";
                                }
                                // This goes through the internal handler, which calls
                                // stopOnlineTimer. That also cancels any task the success branch
                                // above has just scheduled.
                                sendMessage(24, alert, handler);

                            }

                        }
                    });
                }
            };

            // For example, a minuteTime of 5 gives 5 × 60 × 1000 = 300000 ms. The int product
            // overflows above 35791 minutes. A negative delay makes Timer.schedule throw, and -1
            // never reaches this line.
            int interval = SdkConfig.minuteTime * 60 * 1000; // 分钟转毫秒
            timer.schedule(timerTask, interval);
        }

    }

    /**
     * 上报结束后重新计时；计时已停止或已重新开始时不再计时
     */
    private synchronized void restartOnlineTimer(TimerTask task) {
        // After stopOnlineTimer (timerTask null) or a newer start (a different task), the finished
        // task no longer matches and the chain ends.
        if (timerTask == task) {
            startOnlineTimer(currentActivity);
        }
    }

    /**
     * 停止在线时长统计
     */
    public synchronized void stopOnlineTimer() {

        // Setting timerTask to null is what makes a later restartOnlineTimer from an in-flight
        // report do nothing.
        if (timerTask != null) {
            Logger.logInfo("onLineTime 停止时长统计");
            timerTask.cancel();
            timerTask = null;
        }
    }

}
