package com.torvinex.yxz.testing;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.util.ParserUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The stand-in's account (Login/login.json) logged in, kept as the login screens keep it (SHTApp.storeUser). */
public final class StandInLogin {

    private StandInLogin() {
    }

    /** Logs in at the server and stores the user as the app does; answers the ticket. */
    public static String logIn(StandInServer server) throws Exception {
        // setDoOutput makes this a POST with a form body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/appapi.php?c=Login&a=login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is not URL-encoded, so the phone and password must hold no form characters
            // such as & or =.
            out.write(("phone=13800000000&passwd=" + StandInState.PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        // Getting the input stream sends the request after the body is closed. It throws
        // IOException on an error status.
        try (InputStream in = c.getInputStream()) {
            // storeUser sets SHTApp.ticket, which is what is returned.
            SHTApp.storeUser(ParserUtil.parserUserModel(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        return SHTApp.ticket;
    }
}
