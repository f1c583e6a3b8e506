/*
 * Runs a local HTTP server and opens the file viewer on its URLs to check two things. The
 * downloaded bytes must land in the cache under the file's name and reach the display. Leaving the
 * screen must stop an unfinished download. For the second case, three latches hand control between
 * the server thread and the test. The server is started before and stopped after each test.
 */
package com.ralvoto.govbusiness.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.view.SuperFileView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The file viewer downloads the file of its "url" into the cache and hands it to the display. */
public class FileActivityTest extends AppTestBase {

    /**
     * A small body in a PDF header's form, compared byte for byte with the cached file.
     */
    private static final byte[] PDF = "%PDF-1.4 办事指南".getBytes(StandardCharsets.UTF_8);

    private HttpServer files;
    /**
     * Counted down by the server once the first chunk of big.pdf is flushed.
     */
    private final CountDownLatch requested = new CountDownLatch(1);
    /**
     * Counted down by the test after the viewer is stopped, releasing the server's remaining
     * writes.
     */
    private final CountDownLatch left = new CountDownLatch(1);
    /**
     * Counted down when a server write fails, which happens once the viewer has closed the
     * connection.
     */
    private final CountDownLatch aborted = new CountDownLatch(1);

    @Before
    public void serveFiles() throws IOException {
        // Port 0 asks for any free port; open reads back the real one.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/files/guide.pdf", exchange -> {
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PDF);
            }
        });
        // A long file that keeps coming until the viewer has left.
        files.createContext("/files/big.pdf", exchange -> {
            // A length of 0 makes the response chunked with no set end, so the client keeps
            // reading.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PDF);
                out.flush();
                requested.countDown();
                left.await();
                // 1000 writes of 64 KiB is about 62.5 MiB, far more than socket buffers hold, so a
                // closed client makes a write throw.
                for (int i = 0; i < 1000; i++) {
                    out.write(new byte[65536]);
                    out.flush();
                }
            } catch (IOException e) {
                aborted.countDown();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the server's thread.
                Thread.currentThread().interrupt();
            }
        });
        files.start();
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    /**
     * Returns the controller rather than the activity so a test can drive pause and stop itself.
     */
    private ActivityController<FileActivity> open(String name) {
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/" + name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(FileActivity.class, intent).setup();
    }

    @Test
    public void fileIsDownloadedIntoCacheAndHandedToDisplay() throws Exception {
        FileActivity activity = open("guide.pdf").get();
        assertEquals("文件查看", ((TextView) activity.findViewById(R.id.tv_navigation_title)).getText().toString());
        SuperFileView view = activity.findViewById(R.id.activity_file_view);
        // The display gets a child only after the download has finished and been handed over.
        waitUntil(() -> view.getChildCount() > 0);
        // The cache file is named after the last path segment of the URL.
        assertArrayEquals(PDF, Files.readAllBytes(new File(activity.getCacheDir(), "guide.pdf").toPath()));
        // Robolectric has no PDF renderer, so the hand-over ends in the display's failure text.
        assertEquals("文件无法打开", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void leavingStopsTheDownload() throws Exception {
        ActivityController<FileActivity> controller = open("big.pdf");
        // Waits until bytes have flowed, so the download is in progress when the viewer leaves.
        waitUntil(() -> requested.getCount() == 0);
        controller.pause().stop();
        // Released only after stop, so the server's writes meet a connection the viewer has
        // already closed.
        left.countDown();
        // The viewer hangs up, so the server cannot send the rest.
        waitUntil(() -> aborted.getCount() == 0);
    }
}
