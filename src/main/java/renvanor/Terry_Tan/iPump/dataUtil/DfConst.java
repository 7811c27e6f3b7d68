/*
 * Shared constants: 0 and 1 mark the message direction between phone and device, 2 to 9 are
 * distinct message codes, and the strings name the operations and the offline state.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

public class DfConst {

	public static final int MobileToDevice = 0;//手机发送给设备
	public static final int DeviceToMobile = 1;//设备发给手机
	
	/**
	 * Each code from 2 to 9 is used only once, so a single switch can tell these values apart.
	 */
	public static final int MSG_QUERY = 2;//查询控制 校准 
	public static final int MSG_CONTROL = 3;//控制
	public static final int MSG_CHAXUN = 4;//查询数据 校准时
	public static final int QUERY_SHUIYA = 5;//查询水压值
    public static final int CONFIG_OVER = 6;//配网完成
    public static final int ADD_Plan = 7;//设定计划
    public static final int CONFIG_OUT = 8;//超时
    public static final int QUERY_JIAOZHUN = 9;//校准时定时 


	public static final String OPERATE_QUERY = "query";
	public static final String OPERATE_CONTROL = "control";
	public static final String OPERATE_RESPOND = "respond";
	public static final String OPERATE_SUBMIT = "submit";

    public static final String DEVICE_OFFLINE = "offline";

}
