/*
 * Tests the update call's download against a local HTTP server on a free port. /game.zip serves a
 * zip holding game/main.js, /missing answers 404, and any other path answers 200 with a body that
 * is not a zip. The launcher's preloadPath is pointed at a temporary folder, so each test can
 * check exactly what was unpacked there.
 */
package org.egret.launcher.JianShengSdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void serveAndLaunch() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("game/main.js"));
            out.write("start()".getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system choose a free port; url reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/game.zip") ? zip.toByteArray()
                    : "not a zip".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.PERMISSIONS);
        activity = Start.launch().get();
        // Ends with a slash, like the default preload path.
        activity.getLauncher.preloadPath = folder.getRoot().getPath() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void updateDownloadsPackageIntoPreloadPathAndRepliesBody() throws Exception {
        String body = "{\"packageUrl\":\"" + url("/game.zip") + "\",\"version\":2}";
        // Success replies update with the request body unchanged, and the file is unpacked under
        // its zip path inside the folder.
        assertEquals(Arrays.asList("update " + body), Start.call(activity.getLauncher, "update", body));
        assertEquals("start()", new String(Files.readAllBytes(new File(folder.getRoot(), "game/main.js").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void badBodyOrFailedDownloadRepliesUpdateError() throws Exception {
        // Four failures: a body that is not JSON, an empty url, a 404, and a 200 body that is not
        // a zip. Each must reply updateerror with an empty body.
        for (String body : new String[]{"not json", "{\"packageUrl\":\"\"}",
                "{\"packageUrl\":\"" + url("/missing") + "\"}", "{\"packageUrl\":\"" + url("/junk") + "\"}"}) {
            assertEquals(body, Arrays.asList("updateerror "), Start.call(activity.getLauncher, "update", body));
        }
        // No failure may leave anything in the folder, not even an empty directory.
        assertEquals(0, folder.getRoot().list().length);
    }
}
