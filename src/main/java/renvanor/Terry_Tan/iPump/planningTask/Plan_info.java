/*
 * Holds one scheduled pump action: the pump's MAC, a display name, the planned time as a string
 * and whether the action switches the pump on or off.
 */
package renvanor.Terry_Tan.iPump.planningTask;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

public class Plan_info {
	private String pumpMac;
	/**
	 * Defaults to the app_name string resource, so building a Plan_info needs AppUtil's context to
	 * be available.
	 */
	private String pumpName = AppUtil.getContext().getString(R.string.app_name);
	private String planDate;
	/**
	 * A new plan is an off action until setOnOff says otherwise.
	 */
	private Boolean onOff = false;
	
	public String getPumpMac() {
		return pumpMac;
	}
	public void setPumpMac(String pumpMac) {
		this.pumpMac = pumpMac;
	}
	public String getPumpName() {
		return pumpName;
	}
	public void setPumpName(String pumpName) {
		this.pumpName = pumpName;
	}
	public String getPlanDate() {
		return planDate;
	}
	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}
	public Boolean getOnOff() {
		return onOff;
	}
	public void setOnOff(Boolean onOff) {
		this.onOff = onOff;
	}
}
