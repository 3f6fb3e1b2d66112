/*
 * Runs MyFirebaseMessagingService under Robolectric with intents shaped like Firebase message
 * events and checks the notification it posts.
 */
package com.pritatix.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.briroren.android.rztz.MainActivity;
import com.briroren.android.rztz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void push(Intent intent) {
        // Builds, creates and starts the service with the intent as one start command, with flags
        // 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void notificationMessageIsPostedOnTheChannel() {
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("gcm.notification.title", "Gift").putExtra("gcm.notification.body", "A gift is waiting"));
        // A data-only message with no notification title or body; the count of one below requires
        // that it posts nothing.
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender").putExtra("coupon", "5"));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The posted notification must use the pritatix_default channel, take its title and text
        // from the message, carry the app's small and large icons and open MainActivity when
        // tapped.
        assertEquals("pritatix_default", notification.getChannelId());
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A gift is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.lt_ic_stat_notification, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
