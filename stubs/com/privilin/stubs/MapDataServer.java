/*
 * Serves zips that are built from the data folder on each request, over a local HttpServer on a
 * free port; an even type number gets that zip's MD5 as JSON instead, and each zip body that is
 * sent is logged in fetched.
 */
package com.privilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the map-data server, on 127.0.0.1. BuildJudgeDatas?type=t101 gives a zip of the
 * data folder's BuildJudgeDatas, IndoorLocateDatas?type=t301&id=B a zip of IndoorLocateDatas/B
 * (folder entry first); the next type number (t102, t302) gives that zip's md5 as {"md5":"..."}.
 * The zips are made from the files on each request, so a changed file changes the md5.
 */
public class MapDataServer {

    private final HttpServer server;
    private final File data;
    /** Every zip fetched, as "t101 all" or "t301 B1". */
    public final List<String> fetched = new CopyOnWriteArrayList<>();

    public MapDataServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/BeaconSDK/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/BeaconSDK/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        int type = Integer.parseInt(query.getOrDefault("type", "t0").substring(1));
        String id = query.getOrDefault("id", "");
        boolean md5 = type % 2 == 0;
        byte[] zip = exchange.getRequestURI().getPath().endsWith("BuildJudgeDatas")
                ? zip(new File(data, "BuildJudgeDatas"), "")
                : zip(new File(data, "IndoorLocateDatas/" + id), id + "/");
        byte[] body = zip;
        if (md5) {
            body = ("{\"md5\":\"" + md5(zip) + "\"}").getBytes("UTF-8");
        } else {
            fetched.add("t" + type + " " + id);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip(File folder, String prefix) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (!prefix.isEmpty()) {
                zip.putNextEntry(entry(prefix));
                zip.closeEntry();
            }
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                zip.putNextEntry(entry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
