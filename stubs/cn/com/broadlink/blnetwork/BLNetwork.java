// Stand-in for the Broadlink network SDK and the pumps it reaches, written for this app.
// The pumps are simulated in memory (no sockets); they are read from the JSON data file
// named by the system property "blnetwork.data" (default "stubs/pumps.json").
// The file is never written; changes last for the run only.
package cn.com.broadlink.blnetwork;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BLNetwork {

    private static final String DATA_PROPERTY = "blnetwork.data";
    private static final String DEFAULT_DATA = "stubs/pumps.json";

    private static final int OK = 0;
    private static final int FAILED = -1;
    private static final int OFFLINE = -3;
    private static final int RESET = -7;

    private static final int HEADER = 0xAA;
    private static final int TO_PUMP = 0;
    private static final int TO_PHONE = 1;
    private static final int FUNC_CONTROL = 3;
    private static final int FUNC_QUERY = 4;

    private static final BLNetwork INSTANCE = new BLNetwork();

    /** One pump as stored in the data file. */
    private static class Pump {
        String mac;
        String type;
        String name;
        int lock;
        int password;
        int id;
        int subdevice;
        String key;
        boolean joined;
        boolean reachable;
        boolean reset;
        Map<Integer, int[]> items = new LinkedHashMap<>();
    }

    /** The simulated network: the Wi-Fi the pumps can join, and the pumps. */
    private static class Network {
        String ssid;
        String password;
        List<Pump> pumps = new ArrayList<>();
    }

    private Network network;
    private String loadedPath;

    private BLNetwork() {
    }

    public static BLNetwork getInstanceBLNetwork(Context context) {
        return INSTANCE;
    }

    public synchronized String requestDispatch(String json) {
        JsonObject in;
        try {
            in = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(FAILED, "bad request").toString();
        }
        load();
        String command = text(in, "command");
        if ("network_init".equals(command)) {
            return answer(FAILED, "no licence is verified by this stand-in").toString();
        } else if ("easyconfig".equals(command)) {
            return easyConfig(in).toString();
        } else if ("probe_list".equals(command)) {
            return probeList().toString();
        } else if ("device_add".equals(command)) {
            Pump pump = find(text(in, "mac"));
            if (pump == null || !pump.joined) {
                return answer(FAILED, "device not in the network").toString();
            }
            return answer(OK, "success").toString();
        } else if ("passthrough".equals(command)) {
            return passthrough(in).toString();
        }
        return answer(FAILED, "unknown command").toString();
    }

    /** Reads the data file when first needed, or when the property names another file. */
    private void load() {
        String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
        if (network != null && path.equals(loadedPath)) {
            return;
        }
        loadedPath = path;
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            network = new Gson().fromJson(text, Network.class);
        } catch (Exception e) {
            System.err.println("BLNetwork: cannot read " + path + ": " + e);
            network = null;
        }
        if (network == null) {
            network = new Network();
        }
        if (network.pumps == null) {
            network.pumps = new ArrayList<>();
        }
        for (Pump pump : network.pumps) {
            if (pump.items == null) {
                pump.items = new LinkedHashMap<>();
            }
        }
    }

    private JsonObject easyConfig(JsonObject in) {
        String ssid = text(in, "ssid");
        String password = text(in, "password");
        if (ssid == null || password == null
                || !ssid.equals(network.ssid) || !password.equals(network.password)) {
            return answer(FAILED, "wrong ssid or password");
        }
        for (Pump pump : network.pumps) {
            pump.joined = true;
        }
        return answer(OK, "success");
    }

    private JsonObject probeList() {
        JsonArray list = new JsonArray();
        for (Pump pump : network.pumps) {
            if (!pump.joined) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("mac", pump.mac);
            p.addProperty("type", pump.type);
            p.addProperty("name", pump.name);
            p.addProperty("lock", pump.lock);
            p.addProperty("password", pump.password);
            p.addProperty("id", pump.id);
            p.addProperty("subdevice", pump.subdevice);
            p.addProperty("key", pump.key);
            list.add(p);
        }
        JsonObject out = answer(OK, "success");
        out.add("list", list);
        return out;
    }

    private JsonObject passthrough(JsonObject in) {
        Pump pump = find(text(in, "mac"));
        if (pump == null || !pump.joined || !pump.reachable) {
            return answer(OFFLINE, "device offline");
        }
        if (pump.reset) {
            return answer(RESET, "device has been reset");
        }
        JsonObject out = answer(OK, "success");
        out.addProperty("data", toHex(reply(pump, fromHex(text(in, "data")))));
        return out;
    }

    /** The pump's reply frame to one frame from the phone. */
    private static byte[] reply(Pump pump, int[] f) {
        int n = f == null ? 0 : f.length;
        if (n < 5 || f[0] != HEADER || f[1] != n || f[2] != TO_PUMP || f[n - 1] != sum(f, n - 1)) {
            return frame(0, new int[0]);
        }
        int[] items;
        if (f[3] == FUNC_CONTROL && (n - 5) % 3 == 0) {
            // Set every item, then report the items as now set.
            for (int i = 4; i < n - 1; i += 3) {
                pump.items.put(f[i], new int[] {f[i + 1], f[i + 2]});
            }
            items = new int[n - 5];
            for (int i = 4; i < n - 1; i += 3) {
                putItem(pump, f[i], items, i - 4);
            }
        } else if (f[3] == FUNC_QUERY && 5 + 3 * (n - 5) <= 255) {
            items = new int[3 * (n - 5)];
            for (int i = 4; i < n - 1; i++) {
                putItem(pump, f[i], items, 3 * (i - 4));
            }
        } else {
            return frame(0, new int[0]);
        }
        return frame(f[3], items);
    }

    /** Writes the item (code, data1, data2) with the pump's present values at out[at]. */
    private static void putItem(Pump pump, int code, int[] out, int at) {
        int[] v = pump.items.get(code);
        out[at] = code;
        out[at + 1] = v != null && v.length > 0 ? v[0] & 0xFF : 0;
        out[at + 2] = v != null && v.length > 1 ? v[1] & 0xFF : 0;
    }

    /** A pump-to-phone frame with the given function and item bytes. */
    private static byte[] frame(int function, int[] items) {
        int n = items.length + 5;
        int[] f = new int[n];
        f[0] = HEADER;
        f[1] = n;
        f[2] = TO_PHONE;
        f[3] = function;
        System.arraycopy(items, 0, f, 4, items.length);
        f[n - 1] = sum(f, n - 1);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) f[i];
        }
        return out;
    }

    private static int sum(int[] f, int count) {
        int s = 0;
        for (int i = 0; i < count; i++) {
            s += f[i];
        }
        return s & 0xFF;
    }

    /** Unsigned bytes of a hex string, or null if it is not hex. */
    private static int[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        int[] out = new int[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = hi * 16 + lo;
        }
        return out;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private Pump find(String mac) {
        if (mac == null) {
            return null;
        }
        for (Pump pump : network.pumps) {
            if (mac.equalsIgnoreCase(pump.mac)) {
                return pump;
            }
        }
        return null;
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }
}
