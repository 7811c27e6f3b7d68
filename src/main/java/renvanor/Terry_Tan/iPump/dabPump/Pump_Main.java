/*
 * Runs the main screen for one selected pump out of a stored list, with a sliding side menu that
 * lists every pump and offers add, rename, delete, language and about actions. On start, pumps are
 * loaded from OpenDB and registered through BL_Util; the last one becomes current, its MAC is kept
 * in cur_DeviceMAC and pump_State, and a Timer polls it once a second. Readings come back through
 * the static deviceHandler, which refreshes the text views, while the toggle sends control frames.
 * Adding a pump runs a probe into Probe_List, then shows a pick dialog or opens Config_pump, whose
 * result returns through onActivityResult. hasPump, ptimer and the wholeView/wholeAdd visibility
 * change together when the first pump appears or the last one is deleted.
 */
package renvanor.Terry_Tan.iPump.dabPump;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.melnykov.fab.FloatingActionButton;
import com.zcw.togglebutton.ToggleButton;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.BL_Util;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;
import renvanor.Terry_Tan.iPump.dataUtil.OpenDB;
import renvanor.Terry_Tan.iPump.dataUtil.controlFrame;
import renvanor.Terry_Tan.iPump.dataUtil.queryFrame;
import renvanor.Terry_Tan.iPump.dataUtil.sendMsg;
import renvanor.Terry_Tan.iPump.planningTask.Plan_list;
import renvanor.Terry_Tan.iPump.planningTask.Set_newPlan;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenu;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuCreator;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuItem;
import renvanor.Terry_Tan.iPump.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Pump_Main extends BaseActivity {
	/**
	 * Polling period and initial delay, in milliseconds, for both polling timers.
	 */
	private static int ptime = 1000; 
	/**
	 * MAC of the current pump, public and static so other classes can read it; it is also passed
	 * to every new Pump_list_Adapter.
	 */
	public static String cur_DeviceMAC;
	/**
	 * True while at least one pump is stored; newHaspump starts polling only when it is false, and
	 * the closed-menu listener rebuilds the list only when it is true.
	 */
	private boolean hasPump = false;
	/**
	 * Time of the last back press that showed the exit toast; starting at zero makes the first
	 * press always show it.
	 */
	private long exitTime = 0; 
	/**
	 * Language code picked in the dialog, "zh" or "en"; it stays null until an item is tapped, so
	 * pressing OK without a tap changes nothing.
	 */
	private String yuyanstr = null;
	private TextView title_text;
	private TextView ganzhtv;
	/**
	 * Pump being added; newHaspump reads it, so callers assign it first.
	 */
	private Pump_info trBLDevice;
	private SlidingMenu slidingMenu;
	/**
	 * Created only when a pump exists, in init or newHaspump, and cancelled in onDestroy or when
	 * the last pump is deleted.
	 */
	private Timer ptimer;
	/**
	 * Context of the sliding menu, used for list adapters and dialogs; it is set in
	 * setSlidingMenu, so that must run before setPumpList.
	 */
	private Context BehindContent;
	private RelativeLayout wholeaddLayout;
	private SwipeMenuListView pumpLists;
	
	public static OpenDB PumpDBA;
    public static sendMsg sendMsg = new sendMsg();
	
	private TextView shuiyaTextView;
	private TextView liuliangTextView;
	private TextView gonglvTextView;
	private ToggleButton pumpSwitch; 
	
	private Pump_list_Adapter pump_l_adpter;
	/**
	 * Replaced with a new instance when the current pump is deleted, so readings from the deleted
	 * pump are dropped.
	 */
	public static Pump_State pump_State;
	/**
	 * Created in init on the UI thread; the no-argument Handler binds to that thread's Looper, so
	 * handleMessage may touch views.
	 */
	public static Handler deviceHandler;
	/**
	 * Pump list in database order; the adapters, the item and swipe handlers and both add paths
	 * use this one list, so list view positions match its indices.
	 */
	private List<Pump_info> all_pumpList;
	/**
	 * 按pump_State同步开关，两个轮询定时器每5次在UI线程运行它
	 */
	private Runnable syncSwitch = new Runnable() {
		public void run() {
			if (pump_State.isPumpSwitch()) {
				pumpSwitch.setToggleOn();
			} else {
				pumpSwitch.setToggleOff();
			}
		}
	};
	/**
	 * Result of the latest network probe; null until the first probe and emptied after each add,
	 * so a later add never reuses old entries.
	 */
	public static ArrayList<Pump_info> Probe_List = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.pump_list);		
		// Both layouts must be set before init, which finds views in them; setSlidingMenu runs
		// before setPumpList because the list adapter needs BehindContent.
		init();
		setSlidingMenu();
		setPumpList();
	}

	protected void init(){
	    BL_Util.init();
	    pump_State = new Pump_State();
		PumpDBA = new OpenDB(getApplicationContext());
	    all_pumpList = PumpDBA.getAllPumpList();
	    // Every stored pump is registered with BL_Util before any query is sent.
	    for(Pump_info Pi:all_pumpList){
	    	BL_Util.addDevice2Network(Pi);
	    }
	 // 如果不存在pump,
	    if(all_pumpList.isEmpty()){
	    	// The control view is hidden and the add prompt shown; tapping the prompt opens the
	    	// side menu, where the add row lives.
	    	hasPump = false;    	
	    	findViewById(R.id.wholeView).setVisibility(View.GONE);
	    	wholeaddLayout = (RelativeLayout) findViewById(R.id.wholeAdd);
	    	wholeaddLayout.setVisibility(View.VISIBLE);
	    	wholeaddLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});	    	
	    }else{
	    	// The last stored pump becomes current, e.g. with three stored pumps index 2 is
	    	// chosen.
	    	Pump_info cur_pump_info = all_pumpList.get(all_pumpList.size()-1);	    	    	
	    	cur_DeviceMAC = cur_pump_info.getMac();
	    	pump_State.setDeviceMAC(cur_DeviceMAC);
	    	pump_State.setDeviceName(cur_pump_info.getDeviceName());
	        hasPump =true;                 
			sendMsg.sendQueryMsg(800);
			ptimer = new Timer();		
		    // Fires every ptime ms (1000) after an initial delay of ptime. Each tick sends a
		    // pressure query, and every 5th tick (about 5 s) the switch is re-synced from
		    // pump_State on the UI thread so it matches the state the device reported.
		    ptimer.schedule(new TimerTask() {
		    	int i = 0;
				public void run() {
					sendMsg.sendChaxunMsg(queryFrame.shuiya);
					i++;
					if(i==5){
						runOnUiThread(syncSwitch);
						i = 0;}
				}
			}, ptime, ptime); 
	    }
	    // 把右上角的设置按钮添加slidingmenu效果
	    LinearLayout slidingLL = (LinearLayout) findViewById(R.id.sliding_more);
	    slidingLL.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				slidingMenu.toggle();		
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		ganzhtv = (TextView) findViewById(R.id.dryrunningalert);
		pumpSwitch = (ToggleButton) findViewById(R.id.kaiguan);
		pumpSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {			
			@Override
			public void onToggle(boolean onoff) {
				// The state is set before the frame is sent, so a switch sync that runs in between
				// reads the new value and does not flip the toggle back.
				pump_State.setPumpSwitch(onoff);
				sendMsg.sendControlMsg(controlFrame.setOnoff(1, onoff));
			}
		});
		shuiyaTextView = (TextView) findViewById(R.id.textView1);
		liuliangTextView = (TextView) findViewById(R.id.textView2);
		gonglvTextView = (TextView) findViewById(R.id.textView3);

		// Readings show zero until the first QUERY_SHUIYA message arrives.
		shuiyaTextView.setText(getString(R.string.shuiya)+"0"+" Bar");
		liuliangTextView.setText(getString(R.string.liuliang)+"0"+" L/min");
		gonglvTextView.setText(getString(R.string.gonglv)+"0"+" W");

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.mainfab);
		fab.show();
		fab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Pump_Main.this, Set_newPlan.class);
				startActivity(intent);
				Pump_Main.this.overridePendingTransition(R.anim.forward_in,
						R.anim.forward_out);
			}
		});

		TextView jihuaTextView = (TextView) findViewById(R.id.textView4);
		jihuaTextView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {						
			}
		});
		
		RelativeLayout setplanLayout = (RelativeLayout) findViewById(R.id.set_plan_layout);
		setplanLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Pump_Main.this, Plan_list.class);
				startActivity(intent);
				Pump_Main.this.overridePendingTransition(
						R.anim.forward_in, R.anim.forward_out);				
			}
		});
		
		// Only QUERY_SHUIYA refreshes the readings. Other message codes are ignored.
		deviceHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DfConst.QUERY_SHUIYA:
					updateUIState();
					break;
				}
			}
		};			
	}
	
	/**
	 * Runs on the UI thread through deviceHandler; it shows flow, pressure and power from
	 * pump_State and shows the dry-running alert only while isIsganzhuan is true.
	 */
	private void updateUIState(){

		liuliangTextView.setText(getString(R.string.liuliang)+pump_State.getLiuliang()+" L/min");
		shuiyaTextView.setText(getString(R.string.shuiya)+pump_State.getShuiya()+" Bar");
		gonglvTextView.setText(getString(R.string.gonglv)+pump_State.getGonglv()+" W");
		if(pump_State.isIsganzhuan()){
			ganzhtv.setVisibility(View.VISIBLE);
		}else{
			ganzhtv.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有pump时不会创建定时器
		if (ptimer != null) {
			// Cancelling stops future ticks, so no query is sent after the activity is gone.
			ptimer.cancel();
		}
	}
	
	private void setSlidingMenu(){
		slidingMenu = getSlidingMenu();
		// This context is cast to SlidingActivity below to find the add row in the behind layout.
		BehindContent = slidingMenu.getContext();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.5f);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindScrollScale(0.5f);
		
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				// Each opening starts a new online check, so the states shown are those from the
				// latest opening.
				new CheckOnlineTask().execute();
			}
		});
		
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				// Rebuilding on close hands the MAC chosen in the menu to a new adapter; with no
				// pump there is nothing to show.
				if(hasPump){
					setOnListView();				
				}		
			}
		});
		
		RelativeLayout addNewpumpLayout = (RelativeLayout) ((SlidingActivity) BehindContent)
				.findViewById(R.id.add_newpump_Rl);
		addNewpumpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				add_newPump();
			}
		});	

		RelativeLayout yuyan = (RelativeLayout) findViewById(R.id.set_yuyan);
		yuyan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				AlertDialog.Builder builder = new AlertDialog.Builder(Pump_Main.this);
				builder.setTitle(getString(R.string.setyuyan));
				String[] yuyan = {"简体中文","English"};
				int yychose=0;
				// Any stored language other than "zh" preselects English at index 1.
				if(!PreferenceUtil.getString("language", "zh").equals("zh")){
					yychose=1;
				}
				builder.setSingleChoiceItems(yuyan, yychose ,
                     new DialogInterface.OnClickListener() { 
                         public void onClick(DialogInterface dialog, int which) { 
                         	if(which == 0)
                         		yuyanstr = "zh";
                         	else
                         		yuyanstr = "en";
                         } 
                     }); 
				builder
						.setPositiveButton(getString(R.string.queding),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if(yuyanstr!=null){
											// Finishing and starting a fresh Pump_Main builds the
											// whole screen again; init then reloads the pumps and
											// starts a new timer, while onDestroy cancels the old
											// one.
											switchLanguage(yuyanstr);	
											// 重新启动加载
											finish();
											Intent it = new Intent(Pump_Main.this,Pump_Main.class);
											startActivity(it);
										}
									}
								});
				builder.setNegativeButton(getString(R.string.quxiao), null);
                builder.show(); 
			}
		});
		
		RelativeLayout aboutwe = (RelativeLayout) findViewById(R.id.about_daf);
		aboutwe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent abint = new Intent(Pump_Main.this,About_us.class);
				startActivity(abint);
			}
		});
		
	}
	
	private void setPumpList(){
		 pumpLists = (SwipeMenuListView) findViewById(R.id.pump_list_lo);
		 pump_l_adpter = new Pump_list_Adapter(BehindContent, R.layout.pump_list_ltem, all_pumpList, cur_DeviceMAC);				
		 pumpLists.setAdapter(pump_l_adpter);
		 
		 pumpLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    			// Picking a pump changes the current MAC without recreating pump_State, so the
	    			// old readings stay until the next update; the list itself is rebuilt when the
	    			// menu closes.
	    			slidingMenu.toggle();
	    			String pumpName = all_pumpList.get(position).getDeviceName();
	    			cur_DeviceMAC = all_pumpList.get(position).getMac(); 	  
	    			pump_State.setDeviceMAC(cur_DeviceMAC);
	    			pump_State.setDeviceName(pumpName);
	            }
	        });
		 
		 SwipeMenuCreator creator = new SwipeMenuCreator() {
	            @Override
	            public void create(SwipeMenu menu) {
	                // Items are indexed in the order they are added, so rename is index 0 and
	                // delete index 1 in onMenuItemClick.
	                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
	                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
	                        0xCE)));
	                // 80 dp is converted for the screen, e.g. 160 px at density 2.0.
	                openItem.setWidth(dp2px(80));
	                openItem.setTitle(getString(R.string.rename));
	                openItem.setTitleSize(16);
	                openItem.setTitleColor(Color.WHITE);
	                menu.addMenuItem(openItem);

	                SwipeMenuItem deleteItem = new SwipeMenuItem(
	                		getApplicationContext());
	                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
	                        0x3F, 0x25)));
	                deleteItem.setWidth(dp2px(80));
	                deleteItem.setIcon(R.drawable.ic_delete);
	                menu.addMenuItem(deleteItem);
	            }
	        };
	        pumpLists.setMenuCreator(creator);

	        pumpLists.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	            @Override
	            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
	            	// Read before any removal, so cPi still refers to the swiped pump in the
	            	// delete branch.
	            	final Pump_info cPi = all_pumpList.get(position);
	            	// open
	                switch (index) {
	                case 0:
	                	final EditText reNameText = new EditText(BehindContent);
	                	reNameText.setText(cPi.getDeviceName());
						new AlertDialog.Builder(BehindContent)
								.setTitle(getString(R.string.rename))
								.setNegativeButton(getString(R.string.quxiao),
										null)
								.setView(reNameText)
								.setPositiveButton(getString(R.string.queding),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialogInterface,
													int i) {
												// The new name is applied to the in-memory entry and
												// pump_State, the list is rebuilt, and the database
												// row is matched by MAC.
												String tpumpName = reNameText
														.getText().toString();
												cPi.setDeviceName(tpumpName);
												pump_State.setDeviceName(tpumpName);
												setOnListView();
												// 保存到数据库
												PumpDBA.updatePumpName(tpumpName,cPi.getMac());
											}
										}).show();			
	                    break;
	                // delete
	                case 1:
	                	all_pumpList.remove(position);
	                	// Only deleting the current pump changes the current selection, and polling
	                	// stops only when no pump is left; deleting any other pump just refreshes
	                	// the list and the database.
	                	if(cPi.getMac().equalsIgnoreCase(cur_DeviceMAC)){
	                		if(all_pumpList.isEmpty()){
	                			// ptimer is non-null here because a pump existed; resetting
	                			// hasPump lets newHaspump start a new timer when a pump is added
	                			// again.
	                			ptimer.cancel();
						    	hasPump = false;    	
						    	findViewById(R.id.wholeView).setVisibility(View.GONE);
						    	wholeaddLayout = (RelativeLayout) findViewById(R.id.wholeAdd);
						    	wholeaddLayout.setVisibility(View.VISIBLE);
						    	wholeaddLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										slidingMenu.toggle();
									}
								});				    	
	        	        	}else{
	        	        		pump_State= new Pump_State();	
	        	        		// As in init, the last remaining pump becomes current, e.g. after
	        	        		// deleting the current pump out of three, the new last item at
	        	        		// index 1 is chosen.
	        	        		Pump_info cur_pump_info = all_pumpList.get(all_pumpList.size()-1);	    	    	
	        	    	    	cur_DeviceMAC = cur_pump_info.getMac();
	        	    	    	pump_State.setDeviceMAC(cur_DeviceMAC);
	        	        		pump_State.setDeviceName(cur_pump_info.getDeviceName());
	        	        		
	        	        		setOnListView();
	            	    		sendMsg.sendQueryMsg(200);
	        	        	}
	                	}
	                	pump_l_adpter.notifyDataSetChanged();
	                	// 从数据库删除
	                	PumpDBA.deletePumpByMac(cPi.getMac());
	                    break;
	                }
	            }
	        });		   
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code matches the startActivityForResult calls in add_newPump. With RESULT_OK,
		// Probe_List is used as it is. With CONFIG_OUT, the network is probed again, and pumps are
		// added only if the probe finds at least one.
		if (requestCode == DfConst.CONFIG_OVER) {
			if (resultCode == RESULT_OK) {
				add_cfgPump();
			}else if(resultCode == DfConst.CONFIG_OUT){
				Probe_List = BL_Util.BL_ProbeList();
				if (Probe_List.size() > 0) {
					add_cfgPump();
				} else {
					BL_Util.showToast(getString(R.string.configfailed));
				}											
			}
		}
	}
	
	/**
	 * For each probed pump, registers it with BL_Util and looks for a stored pump with the same
	 * MAC, ignoring case. A new MAC is appended, saved and shown, and newHaspump makes it current
	 * only if no pump existed yet; a known MAC only has its database row rewritten. E.g. stored
	 * "aa:bb" and probed "AA:BB" match, so only updatePump runs. Probe_List is cleared at the end.
	 */
	private void add_cfgPump(){
		String pumpStr = null;
		for(Pump_info newPi:Probe_List){
			// Reset for each probe, so a match for one probe does not mark the next probe as
			// known.
			pumpStr = null;
			BL_Util.addDevice2Network(newPi);
			for (Pump_info Pi : all_pumpList) {
				if (Pi.getMac().equalsIgnoreCase(newPi.getMac())) {
					pumpStr = Pi.getMac();
					break;
				}
			}								
			if (pumpStr == null) {			
				all_pumpList.add(newPi);
				// newHaspump reads trBLDevice, so it is set first.
				trBLDevice = newPi;
				newHaspump();
				PumpDBA.addNewPump(newPi);
				setOnListView();
				BL_Util.showToast(getString(R.string.peizhiOK));
			}else{
				BL_Util.showToast(getString(R.string.tianjiaOK));
				PumpDBA.updatePump(newPi);
			}
		}
		Probe_List.clear();	
	}	
	
	/**
	 * Probes first; with results, a dialog lists each as the app name and uppercased MAC, OK adds
	 * the checked one, and the neutral button opens Config_pump for a new device. With no results
	 * Config_pump opens directly. Both routes use request code CONFIG_OVER, handled in
	 * onActivityResult.
	 */
	private void add_newPump() {
		Probe_List = BL_Util.BL_ProbeList();
		final Intent addpumpIntent = new Intent(BehindContent,Config_pump.class);
		if (Probe_List.size() > 0) {		
			String[] deviceNamesAndMac = new String[Probe_List.size()];
			for (int i = 0; i < Probe_List.size(); i++) {
				trBLDevice = Probe_List.get(i);
				deviceNamesAndMac[i] = getString(R.string.pumpName)+getString(R.string.app_name)+"\n"+ 
										getString(R.string.pumpMac)+trBLDevice.getMac().toUpperCase();
			}
			new AlertDialog.Builder(BehindContent)
					.setTitle(getString(R.string.addnewpump))
					.setSingleChoiceItems(deviceNamesAndMac, 0, null)
					.setNegativeButton(getString(R.string.quxiao), null)
					.setNeutralButton(getString(R.string.peizhiNew), 
									  new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startActivityForResult(addpumpIntent, DfConst.CONFIG_OVER);		
											}
										})
					.setPositiveButton(getString(R.string.queding),
									   addPumpToList())
					.show().setCanceledOnTouchOutside(false);
		} else {
			startActivityForResult(addpumpIntent, DfConst.CONFIG_OVER);
		}
	}
	
	@SuppressWarnings("unused")
	private android.content.DialogInterface.OnClickListener oneKeyConfig() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent addpumpIntent = new Intent(BehindContent,Config_pump.class);
				startActivity(addpumpIntent);
				Pump_Main.this.overridePendingTransition(R.anim.forward_in, R.anim.forward_out);
			}
		};
	}
	
	/**
	 * Adds the probe at the checked dialog position; unlike add_cfgPump, only a new pump is
	 * registered with BL_Util, and a MAC already stored just updates its database row.
	 */
	private android.content.DialogInterface.OnClickListener addPumpToList() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				trBLDevice = Probe_List.get(selectedPosition);
				// add to allpumplsit
				String pumpStr = null;
				// There is no break, but the result is the same, since any match sets pumpStr to a
				// non-null MAC.
				for (Pump_info Pi : all_pumpList) {
					if (Pi.getMac().equalsIgnoreCase(trBLDevice.getMac())) {
						pumpStr = Pi.getMac();
					}
				}								
				if (pumpStr == null) {			
					BL_Util.addDevice2Network(trBLDevice);
					all_pumpList.add(trBLDevice);
					PumpDBA.addNewPump(trBLDevice);
					newHaspump();
					setOnListView();
				}else{
					BL_Util.showToast(getString(R.string.tianjiaOK));
					PumpDBA.updatePump(trBLDevice);
				}
				Probe_List.clear();					
			}
		};
	}
	
	/**
	 * Takes effect only for the first pump: it shows the control view, makes trBLDevice current
	 * and starts the same one-second polling as init. Later additions leave the current pump and
	 * the timer unchanged.
	 */
	private void newHaspump(){
		if(!hasPump){
			findViewById(R.id.wholeView).setVisibility(View.VISIBLE);
			findViewById(R.id.wholeAdd).setVisibility(View.GONE);
			cur_DeviceMAC = trBLDevice.getMac();
			pump_State.setDeviceMAC(cur_DeviceMAC);
			pump_State.setDeviceName(trBLDevice.getDeviceName());
			sendMsg.sendQueryMsg(200);
			hasPump = true;
			ptimer = new Timer();		
		    ptimer.schedule(new TimerTask() {
		    	// The counter lives in the task, so each new timer starts a fresh five-tick cycle.
		    	int i = 0;
				public void run() {
					sendMsg.sendChaxunMsg(queryFrame.shuiya);
					i++;
					if(i==5){
						runOnUiThread(syncSwitch);
						i = 0;
					}
				}
			}, ptime, ptime); 
		}
	}
	
	private int dp2px(int dp) {   
		   // Uses the display density, so 80 dp gives 80 px at density 1.0 and 240 px at 3.0.
		   return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
		     dp, getResources().getDisplayMetrics());   
	 }  
	
	/**
	 * Fetches each pump's online code off the UI thread, then installs a fresh adapter on the UI
	 * thread; the String[] result is unused.
	 */
	private class CheckOnlineTask extends AsyncTask<Void, Void, String[]>{   
		// 在UI线程复制列表，后台遍历时列表可被增删
		private final List<Pump_info> pumps = new ArrayList<Pump_info>(all_pumpList);
		protected String[] doInBackground(Void... params) {
			for(Pump_info pi:pumps){
				// The copy holds the same Pump_info objects, so the codes set here also show on
				// the entries of all_pumpList.
				int code = BL_Util.isPumpOnline(pi.getMac());
				pi.setIsOnline(code);
			}	
			// The adapter is built over all_pumpList, not the copy, and is only attached to the
			// list in onPostExecute.
			pump_l_adpter = new Pump_list_Adapter(BehindContent, R.layout.pump_list_ltem, all_pumpList, cur_DeviceMAC);			
			return null;
		}
		
		protected void onPostExecute(String[] result){
			pumpLists.setAdapter(pump_l_adpter);
		}
	}
	
	private void setOnListView(){
		// A new adapter is built rather than notified, so it picks up the current cur_DeviceMAC.
		pump_l_adpter = new Pump_list_Adapter(BehindContent, R.layout.pump_list_ltem, all_pumpList, cur_DeviceMAC);
		pumpLists.setAdapter(pump_l_adpter);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit: a first press at 10000 ms shows the toast and
			// stores 10000; a second at 11500 gives a gap of 1500, so the activity finishes and
			// the process ends.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.pressexit),Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// A back key-down is always consumed here; other keys get the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
