package renvanor.Terry_Tan.iPump.dataUtil;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 手机当前连接的无线网络
 */
public class NetworkUtil {
    private WifiManager wifiManager;

    public NetworkUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * SSID of the Wi-Fi the phone is on, without the quotes Android puts round it.
     */
    public String getWiFiSSID() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
