package com.ralrodor.newyear.fireworks;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The one place the fixed download addresses pass through. With the system property
 * "downloads.server" set (e.g. http://127.0.0.1:8000), https://cdn.example/beach/13.png becomes
 * http://127.0.0.1:8000/cdn.example/beach/13.png; without it an address stays as written. A local
 * path, with no scheme, always stays as it is.
 */
public class DownloadHosts {

    public static String address(String url) {
        String server = System.getProperty("downloads.server");
        if (server == null || !url.contains("://")) return url;
        // Spaces are sent encoded, as Android's own URL handling does.
        return server + url.substring(url.indexOf("://") + 2).replace(" ", "%20");
    }

    /**
     * Opens a connection to an address already passed through address(). A download gives up when
     * connecting takes 15 s or a read waits 30 s, so a stalled network ends it.
     */
    public static URLConnection open(String address) throws IOException {
        URLConnection connection = new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    public static String[] addresses(String[] urls) {
        String[] mapped = new String[urls.length];
        for (int i = 0; i < urls.length; i++) mapped[i] = address(urls[i]);
        return mapped;
    }
}
