/*
 * Lets the user pick a plan date on a calendar running from today to a year ahead, a time on hour
 * and minute wheels, and on or off with a toggle. Tapping the time text builds the chosen date and
 * time and rejects it unless it is later than now. An accepted time replaces any stored plan at
 * the same minute, goes to the pump as frames 6, 7 and 8, and is saved through Pump_Main.PumpDBA.
 * Each tap saves a separate Plan_info copied from newplanInfo, which only collects the MAC and the
 * on/off choice.
 */
package renvanor.Terry_Tan.iPump.planningTask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.zcw.togglebutton.ToggleButton;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dataUtil.BL_Util;
import renvanor.Terry_Tan.iPump.dataUtil.controlFrame;
import renvanor.Terry_Tan.iPump.wheelUtil.NumericWheelAdapter;
import renvanor.Terry_Tan.iPump.wheelUtil.OnWheelScrollListener;
import renvanor.Terry_Tan.iPump.wheelUtil.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Set_newPlan extends Activity {
	
	/**
	 * Assigned at the end of onCreate; the tap listener reads these only when it is clicked, after
	 * they are set.
	 */
	private WheelView HourView;
	private WheelView MinView;
	
	/**
	 * Loaded once in onCreate and kept in step with the database as plans are replaced or added,
	 * so repeated taps see earlier saves.
	 */
	private List<Plan_info> planList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_new_plan);

		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		
		
		final CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.plan_calendar_view);
		Date planDate = new Date();
		
		// The first date passed is the earliest selectable day, and the second bounds the range to
		// about a year from now.
		calendar.init(planDate, nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE);

		LinearLayout backImg = (LinearLayout) findViewById(R.id.snback_ico);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.back_in,
						R.anim.back_out);
			}
		});
		
		planList = Pump_Main.PumpDBA.getPlanList();
		
		final Plan_info newplanInfo = new Plan_info();
		// The MAC is captured once, here, from the current pump state.
		newplanInfo.setPumpMac(Pump_Main.pump_State.getDeviceMAC());
		
		ToggleButton pumplanSwitch = (ToggleButton) findViewById(R.id.pumplanSwitch);
		pumplanSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Besides recording the choice for the plan, the toggle also updates the shared
				// pump state.
				Pump_Main.pump_State.setDing_kaiguan(on);
				newplanInfo.setOnOff(on);
			}
		});
		
		TextView ptimeTv = (TextView) findViewById(R.id.plan_curTimeTv);
		ptimeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no date selected, setTime fails, and any exception in this block shows the
				// choosedate toast.
				try {
					Calendar planCal = Calendar.getInstance();
					planCal.setTime(calendar.getSelectedDate());
					// The wheel adapters start at 0, so an item index equals its value; for
					// example, item 12 is hour 12.
					planCal.set(Calendar.HOUR_OF_DAY, HourView.getCurrentItem());
					planCal.set(Calendar.MINUTE, MinView.getCurrentItem());
					
					// Only a time strictly after now is accepted; any other time shows the
					// xuanzezhihou toast.
					if(planCal.getTime().compareTo(new Date()) > 0){
						SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String datestr = sdformat.format(planCal.getTime());
						
						// A stored plan with the same minute string is replaced by dropping it
						// from both the list and the database. The loop breaks right after the
						// removal, because continuing a for-each over a list that has just been
						// modified would throw.
						for (Plan_info pl : planList) {
							if(pl.getPlanDate().equals(datestr)){
								planList.remove(pl);
								Pump_Main.PumpDBA.deletePlan(pl);
								break;
							}
						}
						
						
						// 每次保存一个新的计划，之前保存的不被改动
						Plan_info savedPlan = new Plan_info();
						savedPlan.setPumpMac(newplanInfo.getPumpMac());
						savedPlan.setOnOff(newplanInfo.getOnOff());
						savedPlan.setPlanDate(datestr);
						
						
						// Same encoding as the clock sync in Plan_list: the year minus 2000, and
						// the 0-based month plus 1.
						int year = planCal.get(Calendar.YEAR)-2000;
						int mon = planCal.get(Calendar.MONTH)+ 1;
						int day = planCal.get(Calendar.DATE);
						int hour = planCal.get(Calendar.HOUR_OF_DAY);
						int min = planCal.get(Calendar.MINUTE);
						
						// Frame 6 carries 1 for on or 0 for off together with the year, and frames
						// 7 and 8 follow with month/day and hour/minute.
						if(newplanInfo.getOnOff()){
							BL_Util.showToastLong(datestr+"\t\t"+getString(R.string.turnOn));
							Pump_Main.sendMsg.sendControlMsg(controlFrame
									.getplanFream(6, 1, year));
						}else{
							BL_Util.showToastLong(datestr+"\t\t"+getString(R.string.turnOff));
							Pump_Main.sendMsg.sendControlMsg(controlFrame
									.getplanFream(6, 0, year));
						}
						
						Pump_Main.sendMsg.sendControlMsg(controlFrame
								.getplanFream(7, mon, day));
						Pump_Main.sendMsg.sendControlMsg(controlFrame
								.getplanFream(8, hour, min));
						
						planList.add(savedPlan);
						Pump_Main.PumpDBA.addNewPlan(savedPlan);
					}else{
						BL_Util.showToast(getString(R.string.xuanzezhihou));
					}
				} catch (Exception e) {
					BL_Util.showToast(getString(R.string.choosedate));
				}
			}
		});
		
		
		HourView = (WheelView) findViewById(R.id.hour);
		// Hours 0 to 23 are shown as two digits; the wheel wraps around and starts at 12.
		NumericWheelAdapter HourViewAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		HourViewAdapter.setLabel(getString(R.string.hour));
		HourViewAdapter.setTextSize(17);
		HourViewAdapter.setTextColor(Color.BLACK);
		HourView.setCyclic(true);
		HourView.setViewAdapter(HourViewAdapter);
		HourView.setVisibleItems(5);
		HourView.setCurrentItem(12);
		HourView.addScrollingListener(pTime_Listener);

		MinView = (WheelView) findViewById(R.id.min);
		// Minutes 0 to 59 are shown as two digits; the wheel wraps around and starts at 30.
		NumericWheelAdapter MinViewAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		MinViewAdapter.setLabel(getString(R.string.min));
		MinViewAdapter.setTextSize(17);
		MinViewAdapter.setTextColor(Color.BLACK);
		MinView.setCyclic(true);
		MinView.setViewAdapter(MinViewAdapter);
		MinView.setVisibleItems(5);
		MinView.setCurrentItem(30);
		MinView.addScrollingListener(pTime_Listener);
	}

	
	/**
	 * 拨轮监听
	 */
	private OnWheelScrollListener pTime_Listener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {

		}
	};
}
