package com.melrotro.nsmartbookcase;

import static org.junit.Assert.assertTrue;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.model.LoginModel;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.LibraryServer;

/**
 * Shared by the screen tests: the back-end stand-in on a free loopback port, with the settings
 * pointing the app at it, and a wait that runs the main looper while the app's calls finish.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static LibraryServer startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        LibraryServer server = new LibraryServer(port, new File("stubs/backend/library.json"));
        server.start();
        SpUtils.putString("baseUrl", "http://127.0.0.1:" + port);
        SpUtils.putString("schoolCode", "10001");
        SpUtils.putString("schoolPwd", "123456");
        return server;
    }

    /** Logs the reader with this card in by LoginModel, as LoginActivity does, and stores the token. */
    public static UserInfoBean logIn(String cardNo) throws InterruptedException {
        List<ApiResponse<UserInfoBean>> answer = new ArrayList<>();
        new LoginModel().readerLogin(cardNo, "2").observeForever(answer::add);
        waitFor(() -> !answer.isEmpty());
        UserInfoBean reader = answer.get(0).getData();
        SpUtils.putString("user_token", reader.getUser_token());
        return reader;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
