package com.norvinix.developers.whatsapp.sticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stickerapi.StickerApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the sticker API stand-in behind the JVM's proxy setting, and a wait for
 * results that Volley and Glide post to the main looper from their own threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /**
     * FileProvider keeps its roots in a static cache, made with the first test's folders; each
     * test has folders of its own.
     */
    public static void clearFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A cell of a list, laid out first if the list has not shown it yet. */
    public static View cell(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) != null) {
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** From here on every request fails, as on a network that drops. */
    static void useClosedProxy() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useProxy(closedPort);
    }

    /** A provider that another app would have, answering queries only. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The stand-in server on the sample catalog, or on a catalog a test makes. */
    public static class ApiServer extends ExternalResource {
        private final File catalog;
        public StickerApiServer server;

        public ApiServer() {
            this(new File("stubs/catalog"));
        }

        public ApiServer(File catalog) {
            this.catalog = catalog;
        }

        @Override
        protected void before() throws Throwable {
            server = new StickerApiServer(catalog, 0);
            server.start();
            useProxy(server.getPort());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** A server that answers every request with one fixed body, for the parsers' error paths. */
    public static class FixedAnswer extends ExternalResource {
        private HttpServer server;
        public volatile String body = "{}";

        @Override
        protected void before() throws Throwable {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            useProxy(server.getAddress().getPort());
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }
}
