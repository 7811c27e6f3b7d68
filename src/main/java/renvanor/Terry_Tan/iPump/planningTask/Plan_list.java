/*
 * Shows the stored pump plans in a swipe list, opens Set_newPlan to add one, and deletes one when
 * its row is swiped. On create it loads the plans from Pump_Main.PumpDBA, wires the back and
 * floating add buttons, installs the adapter and swipe menu, then sends the phone's current date
 * and time to the pump as three control frames. Each onResume reloads the plans, deletes those
 * whose time has passed, reloads again and rebuilds the adapter, so plans added in Set_newPlan
 * appear on return. Deleting a plan sends its date and time as frames 6, 7 and 8 and then removes
 * it from the database.
 */
package renvanor.Terry_Tan.iPump.planningTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.melnykov.fab.FloatingActionButton;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;
import renvanor.Terry_Tan.iPump.dataUtil.controlFrame;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenu;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuCreator;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuItem;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Plan_list extends Activity{

	
	private Plan_list_Adapter plan_ladap;
	private SwipeMenuListView planlist;
	private List<Plan_info> allplanList;
	public static Handler jiaoHandler;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.plan_list);
	        init();
	        setList();
	        
	        reBuildtime();
	        
	 }
	 
	 /**
	  * Pushes the phone clock to the pump: frame 9 carries year and second, 10 carries month and
	  * day, and 11 carries hour and minute. The year is sent as years since 2000, and the Calendar
	  * month, which counts from 0, is raised by 1, so January goes out as 1.
	  */
	 private void reBuildtime(){
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR)-2000;
			int mon = cal.get(Calendar.MONTH)+ 1;
			int day = cal.get(Calendar.DATE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			int sec = cal.get(Calendar.SECOND);
			
			Log.i("pppp标准", year+"年"+mon+"月"+day+"日");
			Log.i("pppp标准", hour+"时"+min+"分"+sec+"秒");
			
			Pump_Main.sendMsg.sendControlMsg(controlFrame
					.getplanFream(9, year, sec));
			Pump_Main.sendMsg.sendControlMsg(controlFrame
					.getplanFream(10, mon, day));
			Pump_Main.sendMsg.sendControlMsg(controlFrame
					.getplanFream(11, hour, min));
			
		}
	 
	 private void init(){
		// Loaded here so that setList has a list to bind before onResume replaces it.
		allplanList = Pump_Main.PumpDBA.getPlanList();
		
		
		LinearLayout backImg = (LinearLayout) findViewById(R.id.back_ico);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transition is set right after finish so the back animation replaces the
				// default one.
				finish();
				overridePendingTransition(R.anim.back_in,
						R.anim.back_out);
			}
		});
		
		planlist = (SwipeMenuListView) findViewById(R.id.set_plan_layout_lists);
		 
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.planlistfab);
		// Ties the button to the list's scrolling so it hides and shows as the list moves.
		fab.attachToListView(planlist);
		fab.show();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add_newPlan();
			}
		});
	 }
	 
	 
	private void add_newPlan() {
		Intent intent = new Intent(this, Set_newPlan.class);
		// The new plan shows up on return because onResume re-reads the database.
		startActivityForResult(intent, DfConst.ADD_Plan);
		overridePendingTransition(R.anim.forward_in,R.anim.forward_out);
	 }
	 
	 
	 /**
	  * Scales dp by the screen density, and the int cast drops any fraction; for example, 100 dp
	  * at density 2.0 gives 200 px.
	  */
	 private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	 }
	 
	 
	 @Override
	protected void onResume() {
		super.onResume();
		allplanList = Pump_Main.PumpDBA.getPlanList();
		//清理已过期的计划
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dat = null;
		for (Plan_info pl : allplanList) {
			try {
				dat = sdformat.parse(pl.getPlanDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the database is changed here; the loop keeps walking the list that was read
			// above.
			if(dat.compareTo(new Date()) < 0)
				 Pump_Main.PumpDBA.deletePlan(pl);
		}
		// 重新读取，列表中不再有已删除的过期计划
		allplanList = Pump_Main.PumpDBA.getPlanList();
		
		// A fresh adapter is built over the reloaded list, because the old adapter still wraps the
		// previous list object.
		plan_ladap = new Plan_list_Adapter(Plan_list.this,R.layout.plan_list_ltem, allplanList);
	    planlist.setAdapter(plan_ladap);
	}
	 
	 private void setList() {
		 // Binds the list loaded in init so rows exist before onResume rebuilds the adapter.
		 plan_ladap = new Plan_list_Adapter(Plan_list.this,R.layout.plan_list_ltem, allplanList);
		 planlist.setAdapter(plan_ladap);
		 // 对列表进行左划
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// 删除按钮
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// 设置按钮的背景色
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
					// 设置滑动位移（打开侧滑按钮的宽度）
					deleteItem.setWidth(dp2px(100));
					// 设置按钮的图片
					deleteItem.setIcon(R.drawable.ic_delete);
					// 将按钮加入菜单按钮中，方便ListView来调用
					menu.addMenuItem(deleteItem);

				}
			};
			
			planlist.setMenuCreator(creator);// 为ListView设置菜单创建者

			planlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu,
						int index) throws ParseException {
					// The plan is taken before its row is removed so that its date can still be
					// sent and deleted below.
					Plan_info pplan = allplanList.get(position);
					switch (index) {
					case 0:// delete
						
						// The adapter wraps this same list, so removing the item drops the row,
						// and notifyDataSetChanged redraws the list.
						allplanList.remove(position);
						plan_ladap.notifyDataSetChanged();
						
						
						SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar planCal = Calendar.getInstance();
						// Rebuilds the plan's time from its stored yyyy-MM-dd HH:mm string so the
						// frames below can carry its date and time.
						planCal.setTime(sdformat.parse(pplan.getPlanDate()));
						
						int year = planCal.get(Calendar.YEAR)-2000;
						int mon = planCal.get(Calendar.MONTH)+ 1;
						int day = planCal.get(Calendar.DATE);
						int hour = planCal.get(Calendar.HOUR_OF_DAY);
						int min = planCal.get(Calendar.MINUTE);
						
						// Frame 6 carries 2 where Set_newPlan sends 1 for on or 0 for off; the
						// year, month/day and hour/minute layout matches the frames sent when the
						// plan was added.
						Pump_Main.sendMsg.sendControlMsg(controlFrame.getplanFream(6, 2, year));
						Pump_Main.sendMsg.sendControlMsg(controlFrame.getplanFream(7, mon, day));
						Pump_Main.sendMsg.sendControlMsg(controlFrame.getplanFream(8, hour, min));
						Pump_Main.PumpDBA.deletePlan(pplan);						
						break;
					default:
						break;
					}
				}
			});

		}
}
