/*
 * Part of the replacement of the app's servers: the location service's socket, which UploadLocationService
 * reaches over MINA. Packets are framed "[APP*<staffId>*<length>*<type>...]": a heartbeat "LK" and a
 * position "AL,ddMMyy,HHmmss,A,lat,N,lng,E,..." (date and time in UTC). Each is answered with
 * "[APP*<staffId>*0002*<type>]", the reply the service waits for; positions are stored in the table
 * "positions" and every packet sets the staff member's "lastSeenTime".
 */
package com.valdanix.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

class LocationSocket {

    private final Store store;
    private final ServerSocket server;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

    LocationSocket(Store store, InetAddress address, int port) throws IOException {
        this.store = store;
        server = new ServerSocket(port, 50, address);
        Thread accept = new Thread(this::acceptLoop, "location-socket");
        accept.setDaemon(true);
        accept.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "location-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        StringBuilder pending = new StringBuilder();
        byte[] buf = new byte[4096];
        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                pending.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                for (int end; (end = pending.indexOf("]")) >= 0; pending.delete(0, end + 1)) {
                    int start = pending.lastIndexOf("[", end);
                    if (start < 0) continue;
                    String reply = answer(pending.substring(start + 1, end));
                    if (reply != null) {
                        out.write(reply.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            }
        } catch (IOException closed) {
            // the app closed the link
        } finally {
            clients.remove(client);
        }
    }

    /** Handles one packet (without its brackets) and returns the reply, or null for an unknown one. */
    String answer(String packet) {
        String[] head = packet.split("\\*", 4);
        if (head.length < 4) return null;
        String staffId = head[1];
        String[] body = head[3].split(",");
        String type = body[0];
        long now = System.currentTimeMillis();
        synchronized (store) {
            JsonObject staff = store.byId("staff", staffId);
            if (staff != null) staff.addProperty("lastSeenTime", now);
            if ("AL".equals(type)) {
                if (body.length < 8) return null;
                JsonObject pos = new JsonObject();
                pos.addProperty("staffId", staffId);
                pos.addProperty("deviceType", head[0]);
                SimpleDateFormat utc = new SimpleDateFormat("ddMMyyHHmmss");
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    pos.addProperty("time", utc.parse(body[1] + body[2]).getTime());
                    pos.addProperty("latitude", Double.parseDouble(body[4]));
                    pos.addProperty("longitude", Double.parseDouble(body[6]));
                } catch (ParseException | NumberFormatException e) {
                    return null;
                }
                pos.addProperty("receiveTime", now);
                store.add("positions", pos);
            } else if (!"LK".equals(type)) {
                return null;
            }
        }
        String tail = "*" + type;
        String length = Integer.toHexString(tail.length() - 1);
        while (length.length() < 4) length = "0" + length;
        return "[" + head[0] + "*" + staffId + "*" + length + tail + "]";
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        synchronized (clients) {
            for (Socket c : clients) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
