/*
 * Holds one pump's state in memory as plain mutable fields: on/off and dry-run flags, pressure,
 * flow and power readings, a timed calibration (an enable flag plus year, month, day, hour and
 * minute), a second set of calibration time fields, and the device MAC and name. Callers write the
 * fields through setters and read them through getters. isJiao compares a given time with the
 * stored jiao_* fields without changing them. The name field reads a string resource through
 * AppUtil.getContext(), so an instance must be created only after AppUtil.onCreate has stored the
 * context.
 */
package renvanor.Terry_Tan.iPump.dabPump;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

public class Pump_State {

	private boolean pumpSwitch = false;//设备开关
	private boolean isganzhuan=false;//干转
	private boolean ding_kaiguan=false;//校准时定时开关  
	private float shuiya = 0f;//水压
	private float liuliang = 0f;//流量
	private int gonglv = 0;//功率

	/**
	 * Both time groups start at year 16, month 1, day 1, 00:00. No setter checks ranges, so any
	 * int is stored as given.
	 */
	private int ding_nian=16;//校准时定时
	private int ding_yue=1;
	private int ding_ri=1;
	private int ding_shi=0;
	private int ding_fen=0;

	private int jiao_nian=16;//实时校准时间
	private int jiao_yue=1;
	private int jiao_ri=1;
	private int jiao_shi=0;
	private int jiao_fen=0;


	/**
	 * Starts as an empty string, not null, until a MAC is set.
	 */
	private String deviceMAC = "";// 设备MAC
	private String deviceName = AppUtil.getContext().getString(R.string.app_name);// 设备名

	/**
	 * Returns true when at least one of the five values differs from the stored jiao_* fields, and
	 * false only when all five match. For example, with 16-1-1 00:00 stored, a call with minute 5
	 * returns true.
	 */
	public boolean isJiao(int nian,int yue,int ri,int shi,int fen){
		if(this.jiao_nian!=nian||this.jiao_yue!=yue||this.jiao_ri!=ri||this.jiao_shi!=shi||this.jiao_fen!=fen){
			return true;
		}else{
			return false;
		}
	}

	public boolean isDing_kaiguan() {
		return ding_kaiguan;
	}

	public void setDing_kaiguan(boolean ding_kaiguan) {
		this.ding_kaiguan = ding_kaiguan;
	}

	public int getDing_nian() {
		return ding_nian;
	}

	public void setDing_nian(int ding_nian) {
		this.ding_nian = ding_nian;
	}

	public boolean isganzhuan() {
		return isganzhuan;
	}

	public int getJiao_nian() {
		return jiao_nian;
	}

	public void setJiao_nian(int jiao_nian) {
		this.jiao_nian = jiao_nian;
	}

	public int getDing_yue() {
		return ding_yue;
	}

	public void setDing_yue(int ding_yue) {
		this.ding_yue = ding_yue;
	}

	public int getDing_ri() {
		return ding_ri;
	}

	public void setDing_ri(int ding_ri) {
		this.ding_ri = ding_ri;
	}

	public int getDing_shi() {
		return ding_shi;
	}

	public void setDing_shi(int ding_shi) {
		this.ding_shi = ding_shi;
	}

	public int getDing_fen() {
		return ding_fen;
	}

	public void setDing_fen(int ding_fen) {
		this.ding_fen = ding_fen;
	}

	public int getJiao_yue() {
		return jiao_yue;
	}

	public void setJiao_yue(int jiao_yue) {
		this.jiao_yue = jiao_yue;
	}

	public int getJiao_ri() {
		return jiao_ri;
	}

	public void setJiao_ri(int jiao_ri) {
		this.jiao_ri = jiao_ri;
	}

	public int getJiao_shi() {
		return jiao_shi;
	}

	public void setJiao_shi(int jiao_shi) {
		this.jiao_shi = jiao_shi;
	}

	public int getJiao_fen() {
		return jiao_fen;
	}

	public void setJiao_fen(int jiao_fen) {
		this.jiao_fen = jiao_fen;
	}

	/**
	 * Reads the same field as isganzhuan(), so both getters always give the same value.
	 */
	public boolean isIsganzhuan() {
		return isganzhuan;
	}


	public void setIsganzhuan(boolean isganzhuan) {
		this.isganzhuan = isganzhuan;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}
	public void setDeviceMAC(String deviceMAC) {
		this.deviceMAC = deviceMAC;
	}


	public boolean isPumpSwitch() {
		return pumpSwitch;
	}

	public void setPumpSwitch(boolean pumpSwitch) {
		this.pumpSwitch = pumpSwitch;
	}

	public float getShuiya() {
		return shuiya;
	}

	public void setShuiya(float shuiya) {
		this.shuiya = shuiya;
	}

	public float getLiuliang() {
		return liuliang;
	}

	public void setLiuliang(float liuliang) {
		this.liuliang = liuliang;
	}

	public int getGonglv() {
		return gonglv;
	}

	public void setGonglv(int gonglv) {
		this.gonglv = gonglv;
	}


	public String getDeviceName() {
		return deviceName;
	}


	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}





}
