// Stand-in for Firebase Cloud Messaging (not served here): a push message read from the extras of its intent.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        // A message intent may carry no extras at all.
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    /**
     * Keeps the keys message_type and collapse_key and puts null for non-string extras, whereas
     * Firebase leaves out both keys and skips non-string values.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google."))
                data.put(key, mBundle.getString(key));
        }
        return data;
    }

    public Notification getNotification() {
        if (!mBundle.containsKey("gcm.notification.title") && !mBundle.containsKey("gcm.notification.body"))
            return null;
        return new Notification(mBundle);
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final Uri mImageUrl;

        private Notification(Bundle bundle) {
            mTitle = bundle.getString("gcm.notification.title");
            mBody = bundle.getString("gcm.notification.body");
            String image = bundle.getString("gcm.notification.image");
            mImageUrl = image != null ? Uri.parse(image) : null;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public Uri getImageUrl() {
            return mImageUrl;
        }
    }
}
