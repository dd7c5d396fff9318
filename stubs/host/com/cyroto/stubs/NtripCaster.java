/*
 * Stand-in for an NTRIP caster (NTRIP 1.0 over TCP on 127.0.0.1): the user's CORS caster and the SWAS caster.
 * "GET /" or an unknown mount point is answered with the source table of its mount points, then the connection closes.
 * "GET /<mount>" checks the Basic auth through its Login check: a refused login gets "401 Unauthorized" as a caster
 * sends it; an accepted one gets "ICY 200 OK", and then each GGA sentence the client sends is answered with one RTCM3
 * message 1005 whose station position is that GGA's position. It keeps the requests, logins and GGA sentences it got.
 */
package com.cyroto.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class NtripCaster {
    /** Decides whether a user may read a mount point; query is the text after '?' in the request path, or "". */
    public interface Login {
        boolean accept(String mount, String query, String user, String password);
    }

    public final int port;
    private final List<String> mounts;
    private final Login login;
    /** Every request line, e.g. "GET /RTCM32 HTTP/1.0". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Accepted logins as "user@mount". */
    public final List<String> logins = Collections.synchronizedList(new ArrayList<>());
    /** Refused logins as "user@mount". */
    public final List<String> refused = Collections.synchronizedList(new ArrayList<>());
    /** GGA sentences received from logged-in clients. */
    public final List<String> ggas = Collections.synchronizedList(new ArrayList<>());
    public final AtomicInteger framesSent = new AtomicInteger();

    public NtripCaster(int port, Login login, String... mounts) {
        this.port = port;
        this.login = login;
        this.mounts = Arrays.asList(mounts);
    }

    /** Listens on 127.0.0.1:port; connections are served on daemon threads. */
    public NtripCaster start() throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "ntrip-caster");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = socket.getOutputStream();
            String request = in.readLine();
            String auth = "";
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase().startsWith("authorization: basic ")) {
                    auth = new String(Base64.getDecoder().decode(h.substring(21).trim()), StandardCharsets.UTF_8);
                }
            }
            if (request == null) {
                return;
            }
            requests.add(request);
            String[] parts = request.split(" ");
            String path = parts.length > 1 && parts[1].startsWith("/") ? parts[1].substring(1) : "";
            int q = path.indexOf('?');
            String mount = q < 0 ? path : path.substring(0, q);
            String query = q < 0 ? "" : path.substring(q + 1);
            if (!mounts.contains(mount)) {
                out.write(sourceTable().getBytes(StandardCharsets.UTF_8));
                return;
            }
            int colon = auth.indexOf(':');
            String user = colon < 0 ? auth : auth.substring(0, colon);
            String password = colon < 0 ? "" : auth.substring(colon + 1);
            if (!login.accept(mount, query, user, password)) {
                refused.add(user + "@" + mount);
                out.write(("HTTP/1.0 401 Unauthorized\r\nServer: NTRIP Caster stand-in/1.0\r\n"
                        + "WWW-Authenticate: Basic realm=\"/" + mount + "\"\r\nContent-Type: text/html\r\n"
                        + "Connection: close\r\n\r\n<html><body>401 Unauthorized</body></html>\r\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            logins.add(user + "@" + mount);
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                double[] llh = Rtcm.ggaPosition(line);
                if (llh != null) {
                    ggas.add(line.trim());
                    out.write(Rtcm.frame1005(llh[0], llh[1], llh[2]));
                    out.flush();
                    framesSent.incrementAndGet();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // the client went away or sent a broken header
        }
    }

    /** NTRIP 1.0 source table: six header lines, one STR record per mount point, ENDSOURCETABLE. */
    private String sourceTable() {
        StringBuilder body = new StringBuilder();
        for (String m : mounts) {
            body.append("STR;").append(m).append(";").append(m)
                    .append(";RTCM 3.2;1005(1);2;GPS+GLO+BDS;stand-in;CHN;30.00;120.00;1;0;NTRIP stand-in;none;B;N;9600;\r\n");
        }
        body.append("ENDSOURCETABLE\r\n");
        return "SOURCETABLE 200 OK\r\nServer: NTRIP Caster stand-in/1.0\r\nDate: "
                + new java.util.Date() + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
                + "\r\n\r\n" + body;
    }
}
