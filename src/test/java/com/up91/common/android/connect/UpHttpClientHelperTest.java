package com.up91.common.android.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.up91.androidhd.common.config.Config;
import com.up91.androidhd.common.connect.UPServer;
import com.up91.common.android.exception.NetworkException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpHttpClientHelperTest {
    private HttpServer echo;
    private final UpHttpClientHelper helper = new UpHttpClientHelper() {
        @Override
        protected String getApiUrl(String command) {
            return Config.API_URL + command;
        }
    };

    /** Answers "method uri|body|Catalory header", with status 500 under /fail. */
    @Before
    public void startEcho() throws IOException {
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", (HttpExchange ex) -> {
            String reply = ex.getRequestMethod() + " " + ex.getRequestURI() + "|"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "|"
                    + ex.getRequestHeaders().getFirst("Catalory");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/fail") ? 500 : 200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        echo.start();
        Config.API_URL = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void getPutsParamsInUrlAndPostInFormBodyWithHeaderParamsAsHeaders() {
        Params params = new Params();
        params.put("q", "题 a&b");
        params.put("n", 3);
        Params headers = new Params();
        headers.put("Catalory", "note");
        assertEquals("GET /list?q=%E9%A2%98+a%26b&n=3||null", helper.doGet("/list", params, headers));
        assertEquals("POST /save|q=%E9%A2%98+a%26b&n=3|null", helper.doPost("/save", params));
        // UPServer's listener sends them as HTTP headers
        assertTrue(UPServer.getServer().doGet("/list", null, headers).endsWith("|note"));
    }

    @Test
    public void non200ThrowsNetworkExceptionUnlessUnchecked() {
        try {
            helper.doGet("/fail", null);
            fail();
        } catch (NetworkException e) {
            assertNull(e.getCause());
        }
        helper.checkStatusCodeOrNot(false);
        assertEquals("GET /fail||null", helper.doGet("/fail", null));
    }

    @Test
    public void paramsAndApnRules() {
        assertEquals("http://h/x", new Params().appendToUrl("http://h/x"));
        assertEquals(APNType.CMWAP, APNType.getTypeByName("cmwap"));
        assertEquals("10.0.0.172", APNType.getTypeByName("3gwap").getIp());
        assertNull(APNType.getTypeByName("cmnet").getIp());
        assertEquals(APNType.NONE, APNType.getTypeByName("internet"));
    }
}
