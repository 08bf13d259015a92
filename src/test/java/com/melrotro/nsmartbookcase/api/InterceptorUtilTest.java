/*
 * Tests re-login on an expired machine token. A local HttpServer answers every /api/book/ path:
 * mac_login hands out token NEW, a request carrying mactoken NEW gets one book, and any other
 * request gets code 9001. SearchModel.queryBook runs with OLD stored. The test then expects
 * exactly three requests in order: the query with OLD, a mac_login with the school code and
 * password, and the query again with NEW. It also expects a single successful answer to reach the
 * caller and NEW to be saved as mac_token.
 */
package com.melrotro.nsmartbookcase.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.model.SearchModel;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class InterceptorUtilTest {

    @Test
    public void expiredMachineTokenLogsInAgainAndRepeatsTheRequest() throws Exception {
        List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/book/", exchange -> {
            // The \A delimiter makes Scanner return the whole body as a single token; an empty
            // body would make next throw instead.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String path = exchange.getRequestURI().getPath();
            // Each request is recorded as path, mactoken header and form body, the strings the
            // assertions compare in order.
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("mactoken") + " " + body);
            String answer;
            if (path.endsWith("/mac_login")) {
                answer = "{\"code\":200,\"msg\":\"\",\"data\":{\"school_name\":\"一中\",\"mac_token\":\"NEW\"}}";
            } else if ("NEW".equals(exchange.getRequestHeaders().getFirst("mactoken"))) {
                answer = "{\"code\":200,\"msg\":\"\",\"data\":[{\"bar_code\":\"A123456\",\"book_name\":\"书\"}]}";
            } else {
                answer = "{\"code\":9001,\"msg\":\"token expired\",\"data\":null}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The status is always HTTP 200; expiry shows only in the JSON code field, so the
            // client must read the body to notice it.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            SpUtils.putString("baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
            SpUtils.putString("mac_token", "OLD");
            SpUtils.putString("schoolCode", "S01");
            SpUtils.putString("schoolPwd", "pw");
            // Called after the settings are written so that no client built before them carries
            // over into this request.
            RetrofitManager.clear();

            List<ApiResponse<List<BookInfoBean>>> answers = new ArrayList<>();
            new SearchModel().queryBook("A123456").observeForever(answers::add);
            // The answer reaches the observer through the main looper, so the loop both sleeps and
            // idles it; 500 rounds of 20 ms bound the wait at about 10 seconds.
            for (int i = 0; i < 500 && answers.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            // Exactly one answer means the failed first attempt never reached the observer.
            assertEquals(1, answers.size());
            assertNotNull(answers.get(0));
            assertEquals(200, answers.get(0).getcode());
            assertEquals("A123456", answers.get(0).getData().get(0).getBar_code());
            assertEquals("NEW", SpUtils.getValue("mac_token"));
            assertEquals(3, requests.size());
            assertEquals("/api/book/query_book OLD bar_code=A123456", requests.get(0));
            assertTrue(requests.get(1).startsWith("/api/book/mac_login OLD school_code=S01&"));
            assertTrue(requests.get(1).endsWith("&passwd=pw"));
            assertEquals("/api/book/query_book NEW bar_code=A123456", requests.get(2));
        } finally {
            server.stop(0);
        }
    }
}
