/*
 * Reads values from pritatix.properties in the app's assets, loading the file on the first call
 * and keeping it for later ones.
 */
package com.pritatix.sdk.util;

import com.pritatix.sdk.PritatixSDK;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertiesUtil {
    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";

    private static Properties sProperties;

    public static synchronized String getPropertiesValue(String key) {
        if (sProperties == null) {
            try {
                // PritatixSDK's context must be set before the first call.
                InputStream is = PritatixSDK.getInstance().getContext().getAssets().open("pritatix.properties");
                Properties properties = new Properties();
                // A UTF-8 reader is used because Properties.load on a bare stream reads
                // ISO-8859-1.
                properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
                is.close();
                sProperties = properties;
            } catch (Exception e) {
                e.printStackTrace();
                // The cache stays empty on failure, so the next call tries to load again.
                return null;
            }
        }
        return sProperties.getProperty(key);
    }
}
