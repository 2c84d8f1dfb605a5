package com.cm.gags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the server stand-in has kept of the reports it took, as it lists them at
 * GET http://collector.example/reports.
 */
public final class CollectorReports {
    private CollectorReports() {
    }

    /**
     * The text of every kept report of one kind ("crash", "support", ...), oldest first.
     */
    public static List<String> of(String kind) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://collector.example/reports").openConnection();
        List<String> found = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject report = e.getAsJsonObject();
                if (report.has(kind)) {
                    found.add(report.get(kind).getAsString());
                }
            }
        }
        return found;
    }
}
