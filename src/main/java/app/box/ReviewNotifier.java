/*
 * Posts a high-priority review reminder notification whose tap opens MainActivity. The constructor
 * stores the context, body text and channel id and name. showReviewNotification then sets the
 * alarm stream volume and points the notification sound at a raw resource. On API 26+ it creates
 * the channel and builds the notification with a big-text style. The channel id doubles as the
 * notification id, so it must be a numeric string.
 */
package app.box;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.MainActivity;

public class ReviewNotifier {
    public NotificationManager notificationManager;
    /**
     * Overwritten by the constructor; whatever value is passed must parse as an int at notify
     * time, or Integer.parseInt throws NumberFormatException.
     */
    public String channelId = "11";
    public String channelName = "ReviewChannel";
    public Context c;
    public String text;

    public void showReviewNotification() {
        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // Sets the alarm stream to volume index 4 with no flags, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);

        // Builds an android.resource URI for the raw notification sound, used both by the channel
        // and by the pre-O builder sound.
        Uri defaultSound = Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.notification);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Channels exist only from API 26. Creating one again with the same id is allowed, and
        // because the sound uses USAGE_ALARM it follows the alarm stream set above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            // Configure the notification channel.
            mChannel.setSound(defaultSound, audioAttributes);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.MAGENTA);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, channelId);
        builder.setContentTitle("یادآوری مرور");
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_box_full);
        builder.setLights(Color.MAGENTA, 1, 1);
        builder.setSound(defaultSound);
        // Priority matters only where channels are absent; on API 26+ the channel's
        // IMPORTANCE_HIGH governs instead.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        Intent i = new Intent(c, MainActivity.class);
        // Builds a back stack with MainActivity's declared parents so that Back after the tap
        // behaves like normal navigation.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(c);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(i);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, updating
        // its extras rather than creating another.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);

        // Using the parsed channel id as the notification id means a later call with the same id
        // replaces the earlier notification instead of stacking.
        notificationManager.notify(Integer.parseInt(channelId), builder.build());
    }


    public ReviewNotifier(Context c, String title, String text, String channelId, String channelName) {
        this.c = c;
        this.text = text;
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
