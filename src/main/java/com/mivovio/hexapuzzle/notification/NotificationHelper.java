/*
 * Holds the fixed texts for sign-in and come-back reminders and posts one of them as an
 * auto-cancelling notification that opens UnityPlayerActivity. Each title array pairs with the
 * message array of the same kind, index for index, over 0 to 2. The type and position passed in
 * travel as extras on the launch intent. They are also combined into one number that serves as
 * both the PendingIntent request code and the notification id.
 */
package com.mivovio.hexapuzzle.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.gogame.hexa.block.puzzle.brain.R;
import com.mivovio.hexapuzzle.UnityPlayerActivity;

public class NotificationHelper {
    /**
     * Indexed by the position argument. The callers in Service1 pass 0, 1 or 2.
     */
    public static final String[] signInTitles = {
            "Get your daily rewards!",
            "Give your IQ a score",
            "Don't miss your FREE rewards!"};

    public static final String[] callBackTitles = {
            "FREE rewards!",
            "FREE new levels!",
            "Massive FREE gifts!"};

    public static final String[] signInMessages = {
            "Start your week with Hexa Puzzle now!",
            "Dare to challenge the hardest puzzle?",
            "Sign in to get FREE rewards!"};

    public static final String[] callBackMessages = {
            "Come back to claim your rewards!",
            "Challenge yourself in new levels!",
            "Enjoy the fun and receive FREE gifts!"};

    public static void showNotification(Context context, String title, String message, int type, int position) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_512)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        Intent intent =  new Intent(context, UnityPlayerActivity.class);
        intent.putExtra("NOTI_TYPE", type);
        intent.putExtra("NOTI_NUM", position);
        // type*3+position keeps the slots apart: type 1 gives 3 to 5 and type 2 gives 6 to 8.
        // Reposting the same slot replaces its earlier notification.
        int requestCode = type * 3 + position;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode
                , intent , PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification mNotification = notificationBuilder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null) {
            manager.notify(requestCode, mNotification);
        }
    }
}
