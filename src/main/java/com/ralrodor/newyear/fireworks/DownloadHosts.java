package com.ralrodor.newyear.fireworks;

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

    public static String[] addresses(String[] urls) {
        String[] mapped = new String[urls.length];
        for (int i = 0; i < urls.length; i++) mapped[i] = address(urls[i]);
        return mapped;
    }
}
