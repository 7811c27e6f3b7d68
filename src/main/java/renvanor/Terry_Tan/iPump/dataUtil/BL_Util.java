/*
 * Wraps the BLNetwork SDK behind static methods. Each method builds a JSON request with an api_id
 * and a command, sends its text through requestDispatch, parses the JSON reply and reads its code,
 * where 0 means success. Setup (init), Wi-Fi pairing (easyConfig), LAN discovery (BL_ProbeList),
 * registering a device (addDevice2Network) and data exchange with a device by MAC
 * (passthroughString, psString, isPumpOnline) all follow this pattern. The SDK instance and the
 * context are static fields set when the class loads, and both toast helpers share one Toast.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dabPump.Pump_info;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 博联常用方法
 */

public class BL_Util {

    /**
     * Read once when the class loads, so BL_Util must first be used after AppUtil.onCreate has
     * stored the context. A later change in AppUtil does not refresh this field.
     */
    private static Context Appcontext = AppUtil.getContext();

    private static BLNetwork myBlNetwork = BLNetwork
            .getInstanceBLNetwork(Appcontext);
    /**
     * Created by the first toast call and reused afterwards. Each new message swaps a fresh view
     * onto the same Toast object.
     */
    private static Toast toast;

    /**
     * JSON keys for the reply's return code and message text.
     */
    private static String CODE = "code";
    private static String MSG = "msg";

    /**
     * 初始化博联接口,参看接口文档
     *
     * 0表示成功,其他表示失败
     */
    public static int init() {
        JsonObject in = new JsonObject();
        JsonObject sub_dev = new JsonObject();

        // The network_init request carries the license values plus the main and backup UDP servers
        // and the TCP server with their ports. All of these go to the SDK as given.
        in.addProperty("api_id", 1);
        in.addProperty("command", "network_init");

        String licenseValue = "YOUR_BROADLINK_LICENSE";
        in.addProperty("license", licenseValue);

        String typeLicenseValue = "YOUR_BROADLINK_TYPE_LICENSE";
        in.addProperty("type_license", typeLicenseValue);

        String MAIN_UDP_SER = "137main.broadlink.com.cn";
        in.addProperty("main_udp_ser", MAIN_UDP_SER);

        String BACKUP_UDP_SER = "137backup.broadlink.com.cn";
        in.addProperty("backup_udp_ser", BACKUP_UDP_SER);

        String MAIN_TCP_SER = "137tcp.broadlink.com.cn";
        in.addProperty("main_tcp_ser", MAIN_TCP_SER);

        int MAIN_UDP_PORT = 16384;
        in.addProperty("main_udp_port", MAIN_UDP_PORT);

        int BACKUP_UDP_PORT = 1812;
        in.addProperty("backup_udp_port", BACKUP_UDP_PORT);

        int MAIN_TCP_PORT = 80;
        in.addProperty("main_tcp_port", MAIN_TCP_PORT);

        String initString = in.toString();
        String initOut = myBlNetwork.requestDispatch(initString);

        JsonParser parser = new JsonParser();
        // JsonParser throws if the reply is not valid JSON, and getAsJsonObject throws if it is
        // not a JSON object. The reply is expected to carry both code and msg.
        JsonObject out = (JsonObject) parser.parse(initOut).getAsJsonObject();
        int code = out.get(CODE).getAsInt();
        String msg = out.get(MSG).getAsString();
        return code;

    }

    /**
     * 博联easyConfig配网接口，调用该方法，设备会连接该SSID的无线路由器
     *
     * @param ssid     配网的无线路由器ssid
     * @param password 配网的无线路由器密码
     * @return code 插件返回码，0时成功
     */
    public static int easyConfig(String ssid, String password) {

        JsonObject in = new JsonObject();

        // Uses api_id 10000 with the easyconfig command. The SSID and password go to the SDK as
        // plain JSON fields, and broadlinkv2 is always 1.
        in.addProperty("api_id", 10000);
        in.addProperty("command", "easyconfig");
        in.addProperty("ssid", ssid);// SSID
        in.addProperty("password", password);// Password
        in.addProperty("broadlinkv2", 1);
        String string = in.toString();
        String smartConfigOutString = myBlNetwork.requestDispatch(string);
        JsonParser parser2 = new JsonParser();
        JsonObject out = parser2.parse(smartConfigOutString)
                .getAsJsonObject();
        int code = out.get(CODE).getAsInt();
        return code;

    }

    /**
     * 博联探测接口，得到局域网内的device的信息
     *
     * @return ArrayList<Pump_info>
     */
    public static ArrayList<Pump_info> BL_ProbeList() {
        JsonObject in = new JsonObject();

        in.addProperty("api_id", 11);
        in.addProperty("command", "probe_list");

        String string = in.toString();
        String probeOut = myBlNetwork.requestDispatch(string);
        final JsonParser parser = new JsonParser();
        final JsonObject probeListJsonObject = parser.parse(
                probeOut).getAsJsonObject();
        // Gson maps the reply's list array to Pump_info objects by matching field names. An empty
        // array gives an empty list, while a reply without list makes get return null, so the call
        // fails.
        JsonArray listJsonArray = probeListJsonObject.get("list")
                .getAsJsonArray();

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson knows that
        // the elements are Pump_info.
        Type type = new TypeToken<ArrayList<Pump_info>>() {
        }.getType();
        ArrayList<Pump_info> subDevices = gson.fromJson(listJsonArray, type);

        return subDevices;
    }

    /**
     * 向网络中添加设备
     *
     * @param mPump_info 要添加的设备
     * @return 插件返回码，0时成功
     */
    public static int addDevice2Network(Pump_info mPump_info) {
        JsonObject in = new JsonObject();

        // Sends each field of the given Pump_info as its own device_add property. The reply's code
        // is returned unchanged.
        in.addProperty("api_id", 12);
        in.addProperty("command", "device_add");
        in.addProperty("mac", mPump_info.getMac());// MAC address
        in.addProperty("type", mPump_info.getType());
        in.addProperty("name", mPump_info.getName());
        in.addProperty("lock", mPump_info.getLock());
        in.addProperty("password", mPump_info.getPassword());
        in.addProperty("id", mPump_info.getId());
        in.addProperty("subdevice", mPump_info.getSubdevice());
        in.addProperty("key", mPump_info.getKey());

        String string = in.toString();
        String outString = myBlNetwork.requestDispatch(string);

        JsonParser parser2 = new JsonParser();
        JsonObject out = parser2.parse(outString)
                .getAsJsonObject();
        return out.get(CODE).getAsInt();
    }

    /**
     * 显示一个Toast
     *
     * @param mtext 要显示的信息
     */
    public static void showToast(String mtext) {
        // Each call inflates a new toast_layout and sets the text on it. Centered gravity is set
        // only when the shared Toast is first created, and it stays for later calls.
        View toast_layout = LayoutInflater.from(Appcontext).inflate(
                R.layout.toast_layout, null);
        final TextView textView = (TextView) toast_layout
                .findViewById(R.id.toast_textView);
        textView.setText(mtext);
        if (toast == null) {
            toast = new Toast(Appcontext);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);
        toast.show();
    }
    /**
     * Works like showToast but uses LENGTH_LONG. Because both methods share one Toast, the
     * duration is set again on every call.
     */
    public static void showToastLong(String mtext) {
        View toast_layout = LayoutInflater.from(Appcontext).inflate(
                R.layout.toast_layout, null);
        final TextView textView = (TextView) toast_layout
                .findViewById(R.id.toast_textView);
        textView.setText(mtext);
        if (toast == null) {
            toast = new Toast(Appcontext);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_layout);
        toast.show();
    }


    /**
     * 博联控制设备通用透传接口
     *
     * @param MAC      设备MAC
     * @param data     数据（16进制字符串）
     * @return 成功时返回设备数据，否则返回"0000"；返回码-7时提示设备已重置，2时不提示，其他提示离线
     */
    public static String passthroughString(String MAC, String data) {

        // Builds an api_id 9000 passthrough request in string format, which sends data as given to
        // the device with this MAC.
        JsonObject transmissionJsonObjectIn = new JsonObject();
        transmissionJsonObjectIn.addProperty("api_id", 9000);
        transmissionJsonObjectIn.addProperty("command", "passthrough");
        transmissionJsonObjectIn.addProperty("mac", MAC);
        transmissionJsonObjectIn.addProperty("format", "string");
        transmissionJsonObjectIn.addProperty("data", data);
        String inData = transmissionJsonObjectIn.toString();
        String outString = myBlNetwork.requestDispatch(inData);
        JsonParser parser = new JsonParser();
        JsonObject transmissionJsonObjectOut = parser.parse(outString)
                .getAsJsonObject();
        int code = transmissionJsonObjectOut.get(CODE).getAsInt();
        String msg = transmissionJsonObjectOut.get(MSG).getAsString();
        Log.i("透传反馈", "code:" + code + "  msg:" + msg);
        String result;
        // On code 0 the reply's data is returned. Otherwise the code decides which toast to show
        // and the method returns "0000". For example, -7 shows the reset message, 2 shows nothing,
        // and 1 shows the offline message.
        if (code == 0) {
            result = transmissionJsonObjectOut.get("data").getAsString();
        }
        else {
            switch (code) {
                case 2:
                    break;
                case -7:
                    showToast(Appcontext.getString(R.string.blreset));
                    break;
                default:
                    showToast(Appcontext.getString(R.string.bloffline));
                    break;
            }

            result = "0000";
        }
        return result;
    }

    /**
     * Sends the same passthrough request as passthroughString but shows no toast on failure. It
     * still returns the reply data on code 0 and "0000" for any other code.
     */
    public static String psString(String MAC, String data) {
        JsonObject transmissionJsonObjectIn = new JsonObject();
        transmissionJsonObjectIn.addProperty("api_id", 9000);
        transmissionJsonObjectIn.addProperty("command", "passthrough");
        transmissionJsonObjectIn.addProperty("mac", MAC);
        transmissionJsonObjectIn.addProperty("format", "string");
        transmissionJsonObjectIn.addProperty("data", data);
        String inData = transmissionJsonObjectIn.toString();
        String outString = myBlNetwork.requestDispatch(inData);

        JsonParser parser = new JsonParser();
        JsonObject transmissionJsonObjectOut = parser.parse(outString)
                .getAsJsonObject();
        int code = transmissionJsonObjectOut.get(CODE).getAsInt();
        String msg = transmissionJsonObjectOut.get(MSG).getAsString();
        Log.i("透传反馈", "code:" + code + "  msg:" + msg);
        String result = "0000";
        if (code == 0) {
            result = transmissionJsonObjectOut.get("data").getAsString();
        }

        return result;
    }


    /**
     * Sends a passthrough with a fixed payload to the given MAC and returns the raw code, not the
     * reply data. Under the list adapter's mapping, 0 means online, -7 means reset and any other
     * value means offline.
     */
    public static int isPumpOnline( String mac) {
        JsonObject transmissionJsonObjectIn = new JsonObject();
        transmissionJsonObjectIn.addProperty("api_id", 9000);
        transmissionJsonObjectIn.addProperty("command", "passthrough");
        transmissionJsonObjectIn.addProperty("mac", mac);
        transmissionJsonObjectIn.addProperty("format", "string");
        // The payload is the same fixed hex string on every call.
        transmissionJsonObjectIn.addProperty("data","5a5c190000000000000000000100120600dffd0609ebde9ca5");
        String inData = transmissionJsonObjectIn.toString();
        String outString = myBlNetwork.requestDispatch(inData);
        JsonParser parser = new JsonParser();
        JsonObject transmissionJsonObjectOut = parser.parse(outString)
                .getAsJsonObject();
        int code = transmissionJsonObjectOut.get(CODE).getAsInt();
        return code;

    }

    /**
     * Creates a Wi-Fi multicast lock with a fixed tag and acquires it. While the lock is held,
     * Android delivers multicast packets to the app instead of filtering them out.
     */
    public static void wifiMulticastLock() {
        WifiManager wifiManager = (WifiManager) AppUtil.getContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiManager.MulticastLock multicastLock = wifiManager
                .createMulticastLock("BroadLinkMulticastLock");
        multicastLock.acquire();
    }

}
