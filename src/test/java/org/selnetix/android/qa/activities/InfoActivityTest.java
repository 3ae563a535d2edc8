package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.selnetix.android.qa.AppTest;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.ServerActions;

public class InfoActivityTest extends AppTest {

    private static String versions(String name, String code) {
        return "{\"apk\": {\"qa.apk\": {\"versionName\": \"" + name + "\", \"versionCode\": \"" + code + "\"},"
                + " \"ctb-1948ot.apk\": {\"versionName\": \"2.0\", \"versionCode\": \"20\"},"
                + " \"ctb.apk\": {\"versionName\": \"2.1\", \"versionCode\": \"21\"}}}";
    }

    /** Serves versions.json on this machine and points the version check at it. */
    private static HttpServer serve(String json) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/versions.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainActivity.sp.edit().putString("versions_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app/versions.json").commit();
        return server;
    }

    /** Taps the part of the info text that reads so. */
    private static void tap(InfoActivity info, String part) {
        TextView text = info.findViewById(R.id.infoTxt);
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(part);
        ClickableSpan[] spans = spanned.getSpans(start, start + part.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(part, spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        spans[0].onClick(text);
    }

    @Test
    public void infoShowsVersionTextsAndQrOfTheLanguage() {
        InfoActivity info = open(InfoActivity.class, Language.ENGLISH);
        assertEquals("INFO", MainActivity.sp.getString("page", null));
        assertTrue(text(info, R.id.infoTxt).startsWith("Questions and Answers, version 1.3\nTap the version number"));
        assertEquals("All texts and recordings may be shared freely.", text(info, R.id.infoTxt2));
        assertEquals(R.drawable.qr_trilen_en_select, image(info, R.id.imgQR));
        clickLabelled(info, "Language");
        click(info, R.id.infoBoBtn);
        assertEquals(R.drawable.qr_trilen_bo_select, image(info, R.id.imgQR));
        assertTrue(text(info, R.id.infoTxt).contains("པར་གཞི། 1.3"));
        click(info, R.id.infoDzBtn);
        assertEquals(R.drawable.qr_trilen_en_select, image(info, R.id.imgQR));
        clickLabelled(info, "Language");
        tap(info, "གྲོས་སྡུར་ས་ཁོངས་ལུ་འབྱོན།");
        assertFalse(visible(info, R.id.infoLangDrop));
        clickLabelled(info, "Menu");
        assertEquals(MenuActivity.class.getName(), next(info));
    }

    @Test
    public void versionTapNamesTheNewerVersion() throws Exception {
        HttpServer server = serve(versions("1.4", "52"));
        InfoActivity info = open(InfoActivity.class, Language.ENGLISH);
        tap(info, "1.3");
        assertEquals("\nChecking for a new version…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("1.4"));
        assertEquals("\nA new version is available.\nAvailable version: 1.4", ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }

    @Test
    public void versionTapSaysUpToDateInTheChosenLanguage() throws Exception {
        HttpServer server = serve(versions("1.3", "51"));
        tap(open(InfoActivity.class, Language.CHINESE), "1.3");
        assertEquals("\n正在检查新版本…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("\n应用已是最新版本。"));
        server.stop(0);
    }

    @Test
    public void versionServerThatDoesNotAnswerEndsInTheErrorLog() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        MainActivity.sp.edit().putString("versions_url", "http://127.0.0.1:" + port + "/app/versions.json").commit();
        tap(open(InfoActivity.class, Language.ENGLISH), "1.3");
        waitFor(() -> ShadowLog.getLogsForTag("Response: ").stream().anyMatch(log -> log.type == Log.ERROR));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void upToDateUpToVersionCode51() {
        ServerActions.parseJson(versions("1.2", "50"));
        assertTrue(ServerActions.isUpToDate());
        ServerActions.parseJson(versions("1.3", "51"));
        assertTrue(ServerActions.isUpToDate());
        ServerActions.parseJson(versions("1.4", "52"));
        assertFalse(ServerActions.isUpToDate());
        assertEquals("1.4", ServerActions.getVersionName());
    }
}
