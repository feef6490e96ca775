package app.box;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

public class ReviewNotifier {
    public NotificationManager notificationManager;
    public String channelId = "11";
    public String channelName = "ReviewChannel";
    public Context c;
    public String text;

    public void showReviewNotification() {
        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);

        Uri defaultSound = Uri.parse("android.resource://" + c.getPackageName() + "/2131755008");
        int importance = NotificationManager.IMPORTANCE_HIGH;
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

        d.h.b.j builder = new d.h.b.j(c, channelId);
        builder.d = d.h.b.j.a("یادآوری مرور");
        builder.e = d.h.b.j.a(text);
        builder.m.icon = R.drawable.ic_box_full;
        builder.m.ledARGB = Color.MAGENTA;
        builder.m.ledOnMS = 1;
        builder.m.ledOffMS = 1;
        builder.m.flags = (builder.m.flags & ~Notification.FLAG_SHOW_LIGHTS) | Notification.FLAG_SHOW_LIGHTS;
        builder.m.sound = defaultSound;
        builder.m.audioStreamType = -1;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        builder.m.audioAttributes = attributes;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            builder.g = importance;
        }
        Intent i = new Intent(c, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(c);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(i);
        builder.f = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        d.h.b.i bigTextStyle = new d.h.b.i();
        bigTextStyle.b = d.h.b.j.a(text);
        if (builder.i != bigTextStyle) {
            builder.i = bigTextStyle;
            if (bigTextStyle.a != builder) {
                bigTextStyle.a = builder;
                builder.b(bigTextStyle);
            }
        }
        builder.m.flags |= Notification.FLAG_AUTO_CANCEL;

        // Build the platform notification from the compat builder's state.
        NotificationManager manager = notificationManager;
        int notificationId = Integer.parseInt(channelId);
        new ArrayList<>();
        Bundle extras = new Bundle();
        Notification.Builder nativeBuilder;
        if (Build.VERSION.SDK_INT >= 26) {
            nativeBuilder = new Notification.Builder(builder.a, builder.k);
        } else {
            nativeBuilder = new Notification.Builder(builder.a);
        }
        Notification base = builder.m;
        nativeBuilder.setWhen(base.when).setSmallIcon(base.icon, base.iconLevel).setContent(base.contentView)
                .setTicker(base.tickerText, null).setVibrate(base.vibrate).setLights(base.ledARGB, base.ledOnMS, base.ledOffMS)
                .setOngoing((base.flags & 2) != 0).setOnlyAlertOnce((base.flags & 8) != 0)
                .setAutoCancel((base.flags & 0x10) != 0).setDefaults(base.defaults).setContentTitle(builder.d)
                .setContentText(builder.e).setContentInfo(null).setContentIntent(builder.f).setDeleteIntent(base.deleteIntent)
                .setFullScreenIntent(null, (base.flags & 0x80) != 0).setLargeIcon((Bitmap) null).setNumber(0)
                .setProgress(0, 0, false);
        nativeBuilder.setSubText(null).setUsesChronometer(false).setPriority(builder.g);
        for (d.h.b.h action : builder.b) {
            int actionSdk = Build.VERSION.SDK_INT;
            Objects.requireNonNull(action);
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null, null, null);
            Bundle actionExtras = new Bundle();
            actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
            if (actionSdk >= 24) {
                actionBuilder.setAllowGeneratedReplies(false);
            }
            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (actionSdk >= 28) {
                actionBuilder.setSemanticAction(0);
            }
            if (actionSdk >= 29) {
                actionBuilder.setContextual(false);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", false);
            actionBuilder.addExtras(actionExtras);
            nativeBuilder.addAction(actionBuilder.build());
        }
        Bundle builderExtras = builder.j;
        if (builderExtras != null) {
            extras.putAll(builderExtras);
        }
        nativeBuilder.setShowWhen(builder.h);
        nativeBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        nativeBuilder.setCategory(null).setColor(0).setVisibility(0).setPublicVersion(null)
                .setSound(base.sound, base.audioAttributes);
        for (String person : builder.n) {
            nativeBuilder.addPerson(person);
        }
        if (builder.c.size() > 0) {
            if (builder.j == null) {
                builder.j = new Bundle();
            }
            Bundle carExtensions = builder.j.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle invisibleActions = new Bundle();
            for (int index = 0; index < builder.c.size(); index++) {
                String key = Integer.toString(index);
                d.h.b.h action = builder.c.get(index);
                Object lock = d.h.b.l.a;
                Bundle actionBundle = new Bundle();
                Objects.requireNonNull(action);
                actionBundle.putInt("icon", 0);
                actionBundle.putCharSequence("title", null);
                actionBundle.putParcelable("actionIntent", null);
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                actionBundle.putBundle("extras", actionExtras);
                actionBundle.putParcelableArray("remoteInputs", d.h.b.l.a(null));
                actionBundle.putBoolean("showsUserInterface", false);
                actionBundle.putInt("semanticAction", 0);
                invisibleActions.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", invisibleActions);
            if (builder.j == null) {
                builder.j = new Bundle();
            }
            builder.j.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensions);
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 24) {
            nativeBuilder.setExtras(builder.j).setRemoteInputHistory((CharSequence[]) null);
        }
        if (sdk >= 26) {
            nativeBuilder.setBadgeIconType(0).setShortcutId(null).setTimeoutAfter(0L).setGroupAlertBehavior(0);
            if (!TextUtils.isEmpty(builder.k)) {
                nativeBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (sdk >= 29) {
            nativeBuilder.setAllowSystemGeneratedContextualActions(builder.l);
            nativeBuilder.setBubbleMetadata(null);
        }
        d.h.b.k style = builder.i;
        if (style != null) {
            d.h.b.i textStyle = (d.h.b.i) style;
            new Notification.BigTextStyle(nativeBuilder).setBigContentTitle(null).bigText(textStyle.b);
        }
        if (sdk < 26 && sdk < 24) {
            nativeBuilder.setExtras(extras);
        }
        Notification notification = nativeBuilder.build();
        if (style != null) {
            Objects.requireNonNull(builder.i);
        }
        if (style != null) {
            Bundle notificationExtras = notification.extras;
        }
        manager.notify(notificationId, notification);
    }


    public ReviewNotifier(Context c, String title, String text, String channelId, String channelName) {
        this.c = c;
        this.text = text;
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
