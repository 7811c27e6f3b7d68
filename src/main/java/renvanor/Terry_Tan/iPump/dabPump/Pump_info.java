package renvanor.Terry_Tan.iPump.dabPump;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

/**
 * 一台水泵：探测列表中的字段（Gson 按字段名填写），加上设备名和在线状态
 */
public class Pump_info {

	private String mac;
	private String type;
	private String name;
	private int lock;
	private int password;
	private int id;
	private int subdevice;
	private String key;

	private String deviceName = AppUtil.getContext().getString(R.string.app_name);// 设备名
	/**
	 * 0 online, -7 reset, any other code offline; Pump_list_Adapter shows it.
	 */
	private int isOnline;

	public Pump_info() {
	}

	/**
	 * 数据库中的一行；没有保存设备名时使用默认名
	 */
	public Pump_info(String mac, String deviceName, String name, String type, String key,
			int lock, int password, int id, int subdevice, int isOnline) {
		this.mac = mac;
		if (deviceName != null) {
			this.deviceName = deviceName;
		}
		this.name = name;
		this.type = type;
		this.key = key;
		this.lock = lock;
		this.password = password;
		this.id = id;
		this.subdevice = subdevice;
		this.isOnline = isOnline;
	}

	public String getMac() {
		return mac;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getLock() {
		return lock;
	}

	public int getPassword() {
		return password;
	}

	public int getId() {
		return id;
	}

	public int getSubdevice() {
		return subdevice;
	}

	public String getKey() {
		return key;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
}
