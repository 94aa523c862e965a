/*
 * Schedules and shows the game's local reminder notifications. add sets six wake-up alarms at a
 * random moment between 19:00 and 20:00 on chosen later days, each broadcasting back to this
 * receiver with its index as "id". onReceive picks the message for that id and notifyInfo posts
 * it, with a custom layout when the "imageNotification" preference is set. cancelAll clears posted
 * notifications and the pending alarms, using makePendingIntent to rebuild intents matching those
 * add registered.
 */
package com.seldanix.bubble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;
import java.util.Date;

/**定时本地通知
 * */
public class Receiver extends BroadcastReceiver {

    public static final String channelID = "shootbubble_Channel_01";
    public static final String channelName = "shootbubbleChannelName";
    public static final String ColorStr = "#53c95b";

    /**
     * Messages indexed by the alarm id; ids outside 0 to 3 get a random one.
     */
    public static String[] text = {
            "Tap here to shoot some bubbles!",
            "Come back and shoot more bubbles!",
            "Time to get some rest and clear the bubbles!",
            "Bubble shoot are here waiting for you!",
    };

    /**各条通知相对当天的天数偏移*/
    static int[] daysA = {0, 1, 2,  3,  6, 13};
    /**
     * Each daysB entry is daysA plus one; add uses it after 19:00, so the first reminder lands
     * tomorrow instead of in today's already-passed window.
     */
    static int[] daysB = {1, 2, 3,  4,  7, 14};

    /**当天0点开始时间**/
    public static long todayZero(){
        // Local midnight of the current day in epoch milliseconds, the base that add offsets from.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }

    /**是否19点以前*/
    public static boolean isBefore7Hour(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // True for hours 0 through 18 in local time, false from 19:00 on.
        if(hour < 19){
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences pref = context.getSharedPreferences("androidPreference",
                    Context.MODE_PRIVATE);
            boolean imageNotification = pref.getBoolean("imageNotification", false);

            // A missing extra gives 0. MathUtils.random(3) picks 0 to 3 inclusive, so the fallback
            // stays in range; alarm ids 4 and 5 keep that random text.
            int id = intent.getIntExtra("id", 0);
            String contentText = text[MathUtils.random(3)];
            if(id >= 0 && id < text.length){
                contentText = text[id];
            }
            notifyInfo(imageNotification, context, contentText, id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**显示通知*/
    private void notifyInfo(boolean imageNotification, Context context, String contentText, int id) {
        String contentTitle = context.getResources().getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, AndroidLauncher.class);
        // Tapping the notification opens AndroidLauncher.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = getBitmapFromDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel is required; creating one that already exists leaves it as is,
        // so repeating this on every notification does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, channelID)
                    .setSmallIcon(R.drawable.ic_recive)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(contentIntent)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setColor(Color.parseColor(ColorStr));

            if (imageNotification)
                builder.setCustomContentView(getNotificationView(context, contentTitle, contentText));

            // Posting with the alarm id means a later notification for the same id replaces the
            // earlier one, while different ids stack.
            notificationManager.notify(id, builder.build());

        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(contentIntent).setContentTitle(contentTitle).setContentText(contentText);

            // Versions below Lollipop get only the launcher icon, without accent color or large
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                builder.setColor(Color.parseColor(ColorStr)).setLargeIcon(largeIcon).setSmallIcon(R.drawable.ic_recive);

            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);

            }

            if (imageNotification)
                builder.setCustomContentView(getNotificationView(context, contentTitle, contentText)); // your custom view

            notificationManager.notify(id, builder.build());
        }
    }


    /**Notification自定义info*/
    private RemoteViews getNotificationView(Context context, String contentTitle, String contentText) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        contentView.setTextViewText(R.id.tv_title, contentTitle);
        contentView.setTextViewText(R.id.tv_content, contentText);
        // Only on API 21 exactly is the content text shrunk to 12dp.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            contentView.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        return contentView;
    }


    public static void add(Context context){

        long todayZeroMillis = todayZero();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        boolean before7hour = isBefore7Hour();
        for (int i = 0; i < daysA.length; i++) {

            long myTime;
            if(before7hour){
                // Example: before 19:00 with i = 4, daysA gives 6, so the alarm is 6*24+19 = 163
                // hours after today's midnight, i.e. 19:00 six days later, plus a random 0 to
                // 3,600,000 ms.
                myTime = (daysA[i] * 24 + 19) * 60 * 60 * 1000L + MathUtils.random(60 * 60 * 1000) + todayZeroMillis;			//19点后一小时内随机提醒
            }else{
                myTime = (daysB[i] * 24 + 19) * 60 * 60 * 1000L + MathUtils.random(60 * 60 * 1000) + todayZeroMillis;
            }

            Intent intent = new Intent(context, Receiver.class).setAction(AndroidLauncher.class.getName());
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR1){
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            // The index serves as notification id and message index in onReceive, and as the
            // request code below, keeping each of the six alarms distinct; calling add again
            // replaces each slot's alarm rather than adding more.
            intent.putExtra("id", i);

            PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, myTime, mAlarmSender);

            Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(myTime));
        }
    }

    /**
     * Posts two custom-layout notifications immediately, with ids 1 and 2, without any alarm.
     */
    public static void test(Context context){
        Receiver receiver = new Receiver();
        receiver.notifyInfo(true, context, text[0], 1);
        receiver.notifyInfo(true, context, text[2], 2);
    }

    /**取消所有通知*/
    public static void cancelAll(Context context){
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();

            AlarmManager alManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request codes 0 through 6 are cancelled, which covers the 0 to 5 that add schedules.
            for (int i = 0; i <= 6; i++) {
                PendingIntent pi = makePendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT);
                alManager.cancel(pi);
                Log.i("Notification", "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static PendingIntent makePendingIntent(Context context, int id, int type) {
        // Same component and action as in add; with the same request code the alarm manager treats
        // the result as the alarm add set, so cancel removes it.
        Intent intent = new Intent(context, Receiver.class).setAction(AndroidLauncher.class.getName());
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent, type);
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap, used as the large icon.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }


}
