/*
 * Main tabbed screen of a bus route lookup. It copies a bundled SQLite file into the app's
 * database folder and builds four tabs: a search for routes between two chosen sites, a filterable
 * list of all routes, a hosted map activity, and a news list. Start and end sites are picked in
 * zonelist, which relaunches this activity with extras, and the chosen names are kept on the
 * Allvalue application object so they survive that finish and restart. Tapping any route queries
 * its BusInfo row by _id and fills one shared details dialog. A background task loads banner
 * settings and, when they enable it, a Timer posts messages to a Handler that rotates the
 * SmartImageView image.
 */
package samson.apps.macaubusinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gexus.ad.model.AD;
import com.gexus.ad.model.AD_Settings;
import com.gexus.ad.model.ParseData;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class macaubusinfo extends TabActivity {

	private Button startbtn;
	private Button endbtn;
	private Button selectbtn;
	private Button updatebtn; 
	private String startsite;
	private String endsite;
	private String startsitename;
	private String endsitename;
	private String mapsitename;
	private String imageurl;
	private AutoCompleteTextView tab2edit;
	private TabHost MainTab;

	private List<Map<String, Object>> data;
	private ListAdapter rlistadapter;
	private ListAdapter pplistadapter;

	private Button searchbtn;

	private Handler mHandler;
	private Timer mTimer;
	private MyTimerTask mTimerTask; 
	private String URL;
	private String uRLAction;
	private SmartImageView SIV;
	/**
	 * Index of the next banner to show from AD.getAdlist(); the handler resets it to 0 once it
	 * equals the list size, then reads and increments it.
	 */
	private int urlCursor=0;
	/**
	 * Seconds between banner changes; 3 until the banner settings replace it, and multiplied by
	 * 1000 when scheduling, so 3 gives a 3000 ms period.
	 */
	private int urlInterval=3;
	/*Create Database*/
	private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";
	/**
	 * openDatabase joins DATABASE_PATH, "/" and this name to get the file it writes and opens.
	 */
	private static final String DATABASE_FILENAME = "busdb.db";

	/**
	 * Stays null if openDatabase fails, and every query in this class goes through it.
	 */
	private SQLiteDatabase businfodb = null;
	private static final String TABLE_NAME = "BusInfo";
	/**
	 * Menu ids run consecutively from Menu.FIRST and are matched in the onOptionsItemSelected
	 * switch.
	 */
	private final int MENU_ABOUT = Menu.FIRST;
	private final int MENU_LOCATION = Menu.FIRST + 1;
	private final int MENU_QUIT = Menu.FIRST + 2;
    /**
     * Maps a row position in the all-routes list to that row's _id; filled in cursor order in
     * onCreate and refilled by the text watcher, so list item clicks can look up the id by
     * position.
     */
    final String[] temp = new String[100];

	/**
	 * Shown when a news download starts and dismissed by the news handler once parsing is done.
	 */
	ProgressDialog pd;
	Thread initialThread;
	List<Map<String,Object>> list;
	/**
	 * Its lists are filled by ParseHTML on a worker thread and read on the main thread only after
	 * that thread sends its message, so the read always follows the parse.
	 */
	ParseNews parsenews; 
	
	/**
	 * The what code MyTimerTask sends and the banner handler switches on.
	 */
	private final int EVENT_LOCK_WINDOW=256;

	/**
	 * Assigned in onCreate; the OK button built in getAlertDialog dismisses it through this field,
	 * so that listener relies on the assignment having happened.
	 */
	AlertDialog alertDialog;

	
	/**
	 * Builds the tabs, opens the database, wires every button and list, then applies any site or
	 * map extras from the launching intent and starts the banner task.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		Context contextIn = this.getApplicationContext();

		// The third tab's content is this intent, so the map runs as its own activity inside the
		// tab host.
		Intent MapTab = new Intent(contextIn,MapTab.class);
		
    	// The OK button of this dialog dismisses it through the alertDialog field that this
    	// assignment sets.
    	alertDialog=getAlertDialog("系統告示", "報站系統升級中...");
		parsenews = new ParseNews();
		
		// The main layout is inflated into the tab content view so that the tab1, tab2 and tab4
		// ids used by the tab specs exist before the tabs are added.
		MainTab = getTabHost();
		/*Set tab*/
		LayoutInflater.from(this).inflate(R.layout.main,
				MainTab.getTabContentView(), true);
			
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View tabIndView = inflater.inflate(R.layout.tabspec, null, false);

		MainTab.addTab(MainTab.newTabSpec("tab_1").setIndicator(tabIndView)
				.setContent(R.id.tab1));
		View tabIndView1 = inflater.inflate(R.layout.tabspec1, null, false);
		MainTab.addTab(MainTab.newTabSpec("tab_2").setIndicator(tabIndView1)
				.setContent(R.id.tab2));
		View tabIndView2 = inflater.inflate(R.layout.tabspec2, null, false);
		MainTab.addTab(MainTab.newTabSpec("tab_3").setIndicator(tabIndView2)
				.setContent(MapTab));
		
		View tabIndView3 = inflater.inflate(R.layout.tabspec4, null, false);
		MainTab.addTab(MainTab.newTabSpec("tab_5").setIndicator(tabIndView3)
				.setContent(R.id.tab4));
		

		// Start on the first tab; a "map" extra further down can switch to index 2, the map tab.
		MainTab.setCurrentTab(0);
		 SIV = (SmartImageView)findViewById(R.id.SIV); 
		// Opened before any listener that queries it is attached.
		businfodb = openDatabase();
		if (businfodb == null) {
			DisplayToast(getString(R.string.dberror));
			finish();
			return;
		}
		
		
		this.searchbtn = (Button) findViewById(R.id.searchbtn);

		LayoutInflater factory = LayoutInflater.from(this); 
		final View textEntryView = factory.inflate(R.layout.dialog2,null);
		// Built once and reused by both route lists; each click fills the TextViews of
		// textEntryView and then shows it. The positive button opens goroutelist and the neutral
		// one opens backroutelist, after the tapped route's id has been stored with setrouteid.
		final AlertDialog hintDialog = new AlertDialog.Builder(this).setView(textEntryView)
						.setPositiveButton(R.string.tab3hint1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										intent.setClass(macaubusinfo.this,
												goroutelist.class);
										startActivity(intent);
									}
								})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						})
						.setNeutralButton(R.string.tab3hint2,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										intent.setClass(macaubusinfo.this,
												backroutelist.class);
										startActivity(intent);
									}
								})
						.create();

		
/*search*/
		
		searchbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The search runs only when both buttons show something other than this text;
				// otherwise the selection error dialog is shown instead.
				if ((startbtn.getText().toString()).compareTo("(選擇區域)") != 0 && (endbtn.getText().toString()).compareTo("(選擇區域)") != 0) {

					final ListView pplist = (ListView) findViewById(R.id.pplist); 
					String[] temp1 = new String[100];
					
					// A "%start%end%" pattern matches a route string that holds the start name
					// somewhere before the end name, e.g. start A and end B match "A→C→B" but not
					// "B→C→A"; testing both go_route and back_route covers either direction of
					// travel.
					String routePattern = "%"+((Allvalue)getApplication()).getstartsitename()+"%"+((Allvalue)getApplication()).getendsitename()+"%";
					Cursor cur = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "company" }, "back_route like ? or go_route like ?", new String[] { routePattern, routePattern }, null, null, null);
					startManagingCursor(cur); 
					// Records each row's _id in cursor order so that the clicked position arg2
					// maps back to the route shown in that row.
					if(cur.moveToFirst())
		            {
						int i=0;
						do
		                {
							temp1[i] =cur.getString(cur.getColumnIndex("_id"));
		                    
		                    i++;
		                 }while(cur.moveToNext());
		            }
					// Direct routes found: list them; no row: fall through to the transfer search
					// below.
					if (cur != null && cur.getCount() > 0) {
						pplistadapter = new RewriteListAdapter(macaubusinfo.this,
								R.layout.vlist, cur, new String[] { "_id",  "start_end" },
										new int[] { R.id.bus_no, R.id.bus_startend });

						pplist.setAdapter(pplistadapter);
						pplist
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

							}

							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
						
				// Looks up the tapped row through temp1 and fetches the full BusInfo record for
				// the details dialog.
				pplist.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								String ids, routeinfo1, intervalinfo1, costmoney, head_arrive, head2_arrive, tail_leave, tail2_arrive,psinfo1;
								String ds_std, ds_cti, ds_eld;
								
								final TextView costinfo = (TextView)textEntryView.findViewById(R.id.costinfo1);
								final TextView intervalinfo = (TextView)textEntryView.findViewById(R.id.intervalinfo1);
								final TextView psinfo = (TextView)textEntryView.findViewById(R.id.psinfo1);
								final TextView routeinfo = (TextView)textEntryView.findViewById(R.id.routeinfo1);
								final TextView leavehint = (TextView)textEntryView.findViewById(R.id.leavehint1);
								final TextView leaveinfo = (TextView)textEntryView.findViewById(R.id.leaveinfo1);
								final TextView arrivehint = (TextView)textEntryView.findViewById(R.id.arrivehint1);
								final TextView arriveinfo = (TextView)textEntryView.findViewById(R.id.arriveinfo1);
								final TextView leavehint1 = (TextView)textEntryView.findViewById(R.id.leavehint2);
								final TextView leaveinfo1 = (TextView)textEntryView.findViewById(R.id.leaveinfo2);
								final TextView arrivehint1 = (TextView)textEntryView.findViewById(R.id.arrivehint2);
								final TextView arriveinfo1 = (TextView)textEntryView.findViewById(R.id.arriveinfo2);
								
								String[] startend = null;
								Cursor cur2 = businfodb
								.query(
										TABLE_NAME,
										new String[] { "_id","start_end",
												"interval", "cost_time", "money",
												"head_arrive", "head2_arrive",
												"tail_leave", "tail2_arrive" ,"company", "ps", "discount_student", "discount_citizen", "discount_elder"},
												"_id = ?", new String[] { String.valueOf(temp1[arg2]) }, null, null, null);

								startManagingCursor(cur2);
								if(cur2.moveToFirst())
					            {
							
									int start_end = cur2.getColumnIndex("start_end");
									
									ids = cur2.getString(cur2.getColumnIndex("_id"));
									
									String start_end1;
									start_end1 = cur2.getString(start_end);
									
									
									// start_end holds two place names joined by one of three
									// symbols; they are tried in this order and the first one
									// present splits the text into start and end names.
									if(start_end1.indexOf("⇌")!=-1)
									{
										startend = start_end1.split("⇌");
									}
									else if(start_end1.indexOf("↻")!=-1)
									{
										startend = start_end1.split("↻");
									}
									else if(start_end1.indexOf("⇀")!=-1)
									{
										startend = start_end1.split("⇀");
									}
									
									String startsite = startend[0];
									String endsite = startend[1];
									ds_std = cur2.getString(cur2.getColumnIndex("discount_student"));
									ds_cti = cur2.getString(cur2.getColumnIndex("discount_citizen"));
									ds_eld = cur2.getString(cur2.getColumnIndex("discount_elder"));
									routeinfo1 = cur2.getString(cur2.getColumnIndex("start_end"));
									head_arrive = cur2.getString(cur2.getColumnIndex("head_arrive"));
									head2_arrive = cur2.getString(cur2.getColumnIndex("head2_arrive"));
									tail_leave = cur2.getString(cur2.getColumnIndex("tail_leave"));
									tail2_arrive = cur2.getString(cur2.getColumnIndex("tail2_arrive"));
									intervalinfo1 = cur2.getString(cur2.getColumnIndex("interval"));
									costmoney = cur2.getString(cur2.getColumnIndex("money"));
									psinfo1 =  cur2.getString(cur2.getColumnIndex("ps"));
									((Allvalue) getApplication()).setrouteid(ids);

									leavehint.setText(startsite+"頭班車");
									arrivehint.setText(startsite+"尾班車");
									routeinfo.setText(ids);
									intervalinfo.setText(intervalinfo1+"分鐘");

									
									// These labels replace the ones set just above; each pairs a
									// site name from start_end with the first-bus or last-bus time
									// of that end.
									leavehint.setText(startsite + "頭班車:");
									leaveinfo.setText(" " + head_arrive);

									arrivehint.setText(endsite + "頭班車:");
									arriveinfo.setText(" " + head2_arrive);				

									leavehint1.setText(startsite + "尾班車:");
									leaveinfo1.setText(" " + tail_leave);

									arrivehint1.setText(endsite + "尾班車:");
									arriveinfo1.setText(" " + tail2_arrive);
									
				            		psinfo.setText(psinfo1);
				            		routeinfo.setText(ids+" "+routeinfo1);
				            		// Shows the cash fare and the three discount columns from the
				            		// same row.
				            		costinfo.setText("現金 :" + costmoney + "\n澳門通: " + ds_std + "(學生) " + ds_cti + "(市民) " + ds_eld + "(長者) ");
								}
					            
								hintDialog.setTitle(R.string.routedetail);
								hintDialog.show();
 
							 }

	                 
	            		});
					}
					else
					{
						// Transfer search: collect routes that pass the start site and routes that
						// pass the end site, and pair those that share a stop.
						data = new ArrayList<Map<String, Object>>();
						Map<String, Object> item;
				
						
						String startPattern = "%"+((Allvalue)getApplication()).getstartsitename()+"%";
						String endPattern = "%"+((Allvalue)getApplication()).getendsitename()+"%";
						// Only the start name is matched here, anywhere in either direction's
						// route string; the next query does the same for the end name.
						Cursor cur3 = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "go_route","back_route" }, "go_route like ? or back_route like ?", new String[] { startPattern, startPattern }, null, null, null);
						Cursor cur4 = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "go_route","back_route" }, "go_route like ? or back_route like ?", new String[] { endPattern, endPattern }, null, null, null);
						startManagingCursor(cur3); 
						startManagingCursor(cur4); 
						
						String go_route2,back_route2;
						
						String go_route1,back_route1;
						String go_backroute2;
						String go_backroute1;
						
						/*Pair every route of the start site with every route of the end site*/
				        if(cur3.moveToFirst() && cur4.moveToFirst())
							
				        	while(true)
				            {
								go_route1 = cur3.getString(cur3.getColumnIndex("go_route"));								
								back_route1 = cur3.getString(cur3.getColumnIndex("back_route"));
								
								go_route2 = cur4.getString(cur4.getColumnIndex("go_route"));								
								back_route2 = cur4.getString(cur4.getColumnIndex("back_route"));
								
								// Joining go and back routes with "→" lets one split on "→" yield
								// the stops of both directions, termini included.
								go_backroute1 = go_route1.concat("→").concat(back_route1);
								go_backroute2 = go_route2.concat("→").concat(back_route2);
								
								String[] s1 = go_backroute1.split("→");
								String[] s2 = go_backroute2.split("→");
								
								String routelist = "";
								// Every stop found in both routes is appended on its own line;
								// e.g. stops {A, B, C} and {C, D} give "C\n".
								for(int i=0;i<s1.length;i++)
								{
									for(int j=0;j<s2.length;j++)
									{
										if(s1[i].compareTo(s2[j])==0)
										{
											routelist = routelist.concat(s1[i]+"\n");
										}
									}
								}
								
								if(routelist!="")
								{
									// Each pair with a shared stop becomes one row; the no1,
									// change and no2 keys match the changelist layout bound just
									// below.
									item = new HashMap<String, Object>();
									item.put("no1", cur3.getString(cur3.getColumnIndex("_id")));
									item.put("change", routelist);								
									item.put("no2", cur4.getString(cur4.getColumnIndex("_id")));
									data.add(item);
								}
								
								
								if(cur4.moveToNext()==false)
								{
									cur4.moveToFirst();	
									if(cur3.moveToNext()==false)
									{
										break;
									}
								}
									
								
				            }
				            
				        SimpleAdapter adapter=new SimpleAdapter(macaubusinfo.this, data, R.layout.changelist, new String[]{"no1","change","no2"},new int[]{R.id.no1,R.id.changesite,R.id.no2});
						pplist.setAdapter(adapter);
				         
				        LayoutInflater factory = LayoutInflater.from(macaubusinfo.this); 
						final View changeHintView = factory.inflate(R.layout.changehintdialog,null);
						// Shown each time the transfer list is set, whether or not any pair was
						// found.
						final AlertDialog changehintDialog = new AlertDialog.Builder(macaubusinfo.this).setView(changeHintView).setTitle(R.string.changehinttitle).setIcon(android.R.drawable.ic_menu_directions).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).create();
						
						changehintDialog.show();
					}
				} else {
					// Shown when either site has not been chosen.
					LayoutInflater factory = LayoutInflater.from(macaubusinfo.this); 
					final View selectErrView = factory.inflate(R.layout.selecterrdialog,null);
					final AlertDialog selecterrDialog = new AlertDialog.Builder(macaubusinfo.this).setView(selectErrView).setTitle(R.string.error).setIcon(android.R.drawable.ic_menu_directions).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
						}
					}).create();
					
					selecterrDialog.show();
				}

			}

		});
		/*StartCityBtn*/
		startbtn = (Button) findViewById(R.id.beginstop);
		// Opens zonelist marked as picking the start site and finishes this activity; the pick
		// comes back as extras on a new instance of this activity.
		startbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(macaubusinfo.this, zonelist.class);				
				intent.putExtra("startorend", "startstop");
				startActivity(intent);
				finish();
			}
		});
		/*EndCityBtn*/
		endbtn = (Button) findViewById(R.id.endstop);
		// Same as the start button, but marked as picking the end site.
		endbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(macaubusinfo.this, zonelist.class);				
				intent.putExtra("startorend", "endstop");
				startActivity(intent);
				finish();
			}
		});

		// Restores both button labels from Allvalue first, then applies the new pick. When the
		// activity starts without extras, getExtras() returns null, the empty catch swallows the
		// exception, and the buttons keep the stored names.
		try {
		/*Reset Button Text */
		
		startbtn.setText(((Allvalue) getApplication()).getstartsitename());
		endbtn.setText(((Allvalue) getApplication()).getendsitename());
		
		
		String sitename = this.getIntent().getExtras().getString("sitename");
		String startorend = this.getIntent().getExtras().getString("startorend");
		

			// The startorend extra decides which side the returned sitename replaces, both on the
			// button and in Allvalue.
			if (startorend.compareTo("startstop") == 0) {
				startbtn.setText(sitename);
				((Allvalue) getApplication()).setstartsitename(sitename);		
				startsitename = sitename;
			} else {	
				endbtn.setText(sitename);
				((Allvalue) getApplication()).setendsitename(sitename);
				endsitename = sitename;
			}
		
			
		} catch (Exception e)
		{}
		
		try
		{
		// Bundle.getDouble gives 0.0 for a missing key, so extras without coordinates still store
		// 0.0. A missing "map" key makes compareTo throw, and the catch then skips the tab switch.
		final double site_x = this.getIntent().getExtras().getDouble("site_x");
		final double site_y = this.getIntent().getExtras().getDouble("site_y");

		String mapflag = this.getIntent().getExtras().getString("map");

		((Allvalue) getApplication()).setlatitude(site_x);
		((Allvalue) getApplication()).setlongitude(site_y);
	
		if (mapflag.compareTo("yes") == 0)
		{
			MainTab.setCurrentTab(2);
		}
		}catch (Exception e)
		{}

	
/*    List*/
		final ListView routelist = (ListView) findViewById(R.id.routelist);
		/*Search*/

		EditText tab2edit=(EditText)findViewById(R.id.tab2edit); 
		
		/*自動完成*/
		
		tab2edit.addTextChangedListener(watcher);
		
		// cur1 backs the adapter, and cur2 repeats the same ordered query to fill temp, so temp[i]
		// holds the id of list row i.
		Cursor cur1 = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "company" }, "1=1 order by _id asc", null, null, null, null);
		startManagingCursor(cur1); 
		Cursor cur2 = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "company" }, "1=1 order by _id asc", null, null, null, null);
		startManagingCursor(cur2); 
		int i=0;
		if(cur2.moveToFirst())
        {
			do
            {
            	temp[i] =cur2.getString(cur2.getColumnIndex("_id"));
                
                i++;
             }while(cur2.moveToNext());
        }
		if (cur1 != null && cur1.getCount() > 0) {
			rlistadapter = new RewriteListAdapter(macaubusinfo.this,
					R.layout.vlist, cur1, new String[] { "_id", "start_end" },
					new int[] { R.id.bus_no, R.id.bus_startend });
			routelist.setAdapter(rlistadapter);
			routelist
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			// Uses temp to turn the tapped position into a route id, then fills and shows the same
			// details dialog as the search results.
			routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {

					String ids, routeinfo1, intervalinfo1, costmoney, head_arrive, head2_arrive, tail_leave, tail2_arrive,psinfo1;
					String ds_std, ds_cti, ds_eld;
					String[] startend = null;

					final TextView costinfo = (TextView)textEntryView.findViewById(R.id.costinfo1);
					final TextView intervalinfo = (TextView)textEntryView.findViewById(R.id.intervalinfo1);
					final TextView psinfo = (TextView)textEntryView.findViewById(R.id.psinfo1);
					final TextView routeinfo = (TextView)textEntryView.findViewById(R.id.routeinfo1);
					final TextView leavehint = (TextView)textEntryView.findViewById(R.id.leavehint1);
					final TextView leaveinfo = (TextView)textEntryView.findViewById(R.id.leaveinfo1);
					final TextView arrivehint = (TextView)textEntryView.findViewById(R.id.arrivehint1);
					final TextView arriveinfo = (TextView)textEntryView.findViewById(R.id.arriveinfo1);
					final TextView leavehint1 = (TextView)textEntryView.findViewById(R.id.leavehint2);
					final TextView leaveinfo1 = (TextView)textEntryView.findViewById(R.id.leaveinfo2);
					final TextView arrivehint1 = (TextView)textEntryView.findViewById(R.id.arrivehint2);
					final TextView arriveinfo1 = (TextView)textEntryView.findViewById(R.id.arriveinfo2);
					
					Cursor cur2 = businfodb
					.query(
							TABLE_NAME,
							new String[] { "_id","start_end",
									"interval", "cost_time", "money",
									"head_arrive", "head2_arrive",
									"tail_leave", "tail2_arrive" ,"company", "ps", "discount_student", "discount_citizen", "discount_elder"},
									"_id = ?", new String[] { String.valueOf(temp[arg2]) }, null, null, null);

					startManagingCursor(cur2);
					cur2.moveToFirst();
		
					int start_end = cur2.getColumnIndex("start_end");
					
					ids = cur2.getString(cur2.getColumnIndex("_id"));
					
					String start_end1;
					start_end1 = cur2.getString(start_end);
					
					intervalinfo1 = cur2.getString(cur2.getColumnIndex("interval"));
					psinfo1 =  cur2.getString(cur2.getColumnIndex("ps"));
					
					// Same separator rule as in the search results: the first symbol found splits
					// start_end into the two end names.
					if(start_end1.indexOf("⇌")!=-1)
					{
						startend = start_end1.split("⇌");
					}
					else if(start_end1.indexOf("↻")!=-1)
					{
						startend = start_end1.split("↻");
					}
					else if(start_end1.indexOf("⇀")!=-1)
					{
						startend = start_end1.split("⇀");
					}
					
					ds_std = cur2.getString(cur2.getColumnIndex("discount_student"));
					ds_cti = cur2.getString(cur2.getColumnIndex("discount_citizen"));
					ds_eld = cur2.getString(cur2.getColumnIndex("discount_elder"));
					routeinfo1 = cur2.getString(cur2.getColumnIndex("start_end"));
					costmoney = cur2.getString(cur2.getColumnIndex("money"));
					head_arrive = cur2.getString(cur2.getColumnIndex("head_arrive"));
					head2_arrive = cur2.getString(cur2.getColumnIndex("head2_arrive"));
					tail_leave = cur2.getString(cur2.getColumnIndex("tail_leave"));
					tail2_arrive = cur2.getString(cur2.getColumnIndex("tail2_arrive"));
					
					String startsite = startend[0];
					String endsite = startend[1];

					((Allvalue) getApplication()).setrouteid(ids);

					intervalinfo.setText(intervalinfo1+"分鐘");

					
					leavehint.setText(startsite + "頭班車:");
					leaveinfo.setText(" " + head_arrive);

					arrivehint.setText(endsite + "頭班車:");
					arriveinfo.setText(" " + head2_arrive);				

					leavehint1.setText(startsite + "尾班車:");
					leaveinfo1.setText(" " + tail_leave);

					arrivehint1.setText(endsite + "尾班車:");
					arriveinfo1.setText(" " + tail2_arrive);
					
            		psinfo.setText(psinfo1);
            		routeinfo.setText(ids+" "+routeinfo1);
            		costinfo.setText("現金 :" + costmoney + "\n澳門通: " + ds_std + "(學生) " + ds_cti + "(市民) " + ds_eld + "(長者) ");

					hintDialog.setTitle(R.string.routedetail);
					hintDialog.show();

					
				}

			});
		}
		
	
		
		final ListView newslist = (ListView) findViewById(R.id.newslist);
		
		// Created on the main thread in onCreate, so the worker's message is handled there and the
		// list can be touched. Title, time and link lists are read by the same index, so item i of
		// each describes one news entry.
		final Handler handler = new Handler()
		{
			List<String> titlelist=new ArrayList<String>();
			List<String> dateList=new ArrayList<String>();
			List<String> linkList=new ArrayList<String>();
			
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            pd.dismiss();

				titlelist=parsenews.gettitleList();
	            dateList=parsenews.gettimeList();
	            linkList=parsenews.getlinkList();				
				ArrayList<HashMap<String, Object>> NewsItem = new ArrayList<HashMap<String, Object>>();  
				for(int i=0;i<titlelist.size();i++)
				{
					 
					
					HashMap<String, Object> map = new HashMap<String, Object>();  
		            map.put("newstitle", titlelist.get(i));  
		            map.put("newsdate", dateList.get(i));
		            NewsItem.add(map);  
				}
				
				SimpleAdapter newsAdapter = new SimpleAdapter(macaubusinfo.this, NewsItem, R.layout.vlist2, new String[]{"newstitle","newsdate"},new int[]{R.id.newstitle,R.id.newsdate});  
				newslist.setAdapter(newsAdapter);
				
				newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						Intent intent= new Intent();
						intent.setAction("android.intent.action.VIEW");
						// The tapped position indexes linkList, which lines up with the rows built
						// from titlelist.
						Uri content_url = Uri.parse(linkList.get(arg2));
						intent.setData(content_url);
						startActivity(intent);
						
					}
				});
	        }
	    };		
	    
	    Button UpdateNewsBtn = (Button)findViewById(R.id.updatenewsbtn);
	           
	    
		// Shows a progress dialog, then parses news on a new thread; the message sent afterwards,
		// whose what value the handler does not check, triggers dismissal and list building.
		UpdateNewsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			   
		        pd = ProgressDialog.show(macaubusinfo.this, null, "正在下載巴士新聞,請稍侯...", true); 
		        initialThread = new Thread(new Runnable(){
		            
		        	public void run(){
		        		// Gives the worker thread a Looper before ParseHTML runs on it.
		        		Looper.prepare(); 
		        		parsenews.ParseHTML();
		            	handler.sendEmptyMessage(1);
		            }  
		        });
		        initialThread.start();  
			}
		});
		
		// The banner stays hidden until the settings fetched by the task enable it.
		SIV.setVisibility(View.GONE);
		new DownloadImageTask().execute();

		
	}

	
	
	/**
	 * Copies the raw busdb resource over the database file on every call, so the bundled data
	 * replaces whatever file was there before it is opened. The 8192-byte loop ends when read
	 * returns -1 at end of stream. Any exception leaves the method returning null.
	 */
	private SQLiteDatabase openDatabase() {
		try {

			String databaseFilename = DATABASE_PATH + "/"
					+ DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdir();

			InputStream is = getResources().openRawResource(R.raw.busdb);
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			return SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);

		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Adds About, Location and Quit, each with a system icon; returning true shows the menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_ABOUT, 0, R.string.menu0).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_LOCATION, 0, R.string.menu1).setIcon(
				android.R.drawable.ic_menu_myplaces);
		menu.add(0, MENU_QUIT, 0, R.string.menu2).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case MENU_ABOUT:
            	{
            		
                	// The about dialog is built fresh on every selection and closes itself from
                	// its yes button.
                	LayoutInflater factory = LayoutInflater.from(this); 
    				final View textEntryView = factory.inflate(R.layout.aboutdialog,null);
    				final AlertDialog aboutDialog = new AlertDialog.Builder(this).setView(textEntryView).setTitle(R.string.menu0).setIcon(R.drawable.icon).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog,int whichButton) {
    						dialog.dismiss();
    					}
    				}).create();
    				aboutDialog.show();
    				
	    		}  
            	break;
            case MENU_LOCATION:
            	{

            		// With no active network, or one that is not available, an error dialog is
            		// shown instead of a location lookup.
            		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  

            		if (activeNetInfo == null || activeNetInfo.isAvailable() == false) {

            			LayoutInflater factory = LayoutInflater.from(macaubusinfo.this);
						final View networkErrView = factory.inflate(R.layout.networkstateerr,null);
						final AlertDialog networkstateerrDialog = new AlertDialog.Builder(macaubusinfo.this).setView(networkErrView).setTitle(R.string.networkerr).setIcon(android.R.drawable.ic_lock_idle_alarm).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).create();
            			networkstateerrDialog.show();
            			
            			
            		} else {

            			try
            			{
            				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
	            			// getLastKnownLocation can return null; getLatitude then throws, the
	            			// catch ends the branch, and the map tab is not opened. Otherwise
	            			// updates are requested every 1000 ms with a 0 m minimum distance, and
	            			// the last known position is stored for the map tab before switching
	            			// to it.
	            			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
	            			double latitude = location.getLatitude();  
	            			double longitude = location.getLongitude();
	            			double altitude = location.getAltitude();  
	            			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,0,locationListener);
	            			((Allvalue) getApplication()).setlatitude(latitude);
	        				((Allvalue) getApplication()).setlongitude(longitude);
	        				MainTab.setCurrentTab(2);
            			}catch(Exception e)
            			{
            				
            			}
            			

            		}

            	}
                break;
            case MENU_QUIT:
            	// The database is closed before finishing, so no query may run after Quit.
            	businfodb.close();
			finish();
                break;
        }

        return true;
    }


    /**
     * Every callback is empty; the listener is only there because requestLocationUpdates needs
     * one.
     */
    private final LocationListener locationListener = new LocationListener() {  
        public void onLocationChanged(Location location) {  
        	
        }  

        public void onProviderDisabled(String provider) {  

        }  

        public void onProviderEnabled(String provider) {  

        }  

        public void onStatusChanged(String provider, int status, Bundle extras) {  
        }  
    };
    
    /**
     * Shows str as a short toast.
     */
    public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The OK listener closes the dialog through the alertDialog field rather than its own dialog
	 * argument, so it acts on whatever that field holds when clicked.
	 */
	private AlertDialog getAlertDialog(String title,String message) {

		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
		alertDialog.dismiss();
		}

		});

		return builder.create();

	}



	/**
	 * Fetches banner data in the background and, back on the main thread, either starts the
	 * rotating banner or keeps it hidden.
	 */
	private class DownloadImageTask extends AsyncTask<String, String, String> {
		
		protected String doInBackground(String... urls) {
			// Without a network the fetch is skipped, and any fetch error is swallowed;
			// onPostExecute then works with whatever the AD_Settings and AD lists hold.
			if(CheckNetworkState())
			{
				try
				{
					ParseData pd = new ParseData();
					pd.getADList();
					pd.getADSetting();
				}catch(Exception e)
				{
					
				}
			}
			return "";
		}          
		@Override          
		protected void onPostExecute(String result) 
		{              
			try
			{
				// If the settings list is empty, get(0) throws, the catch below runs, and the
				// banner stays hidden as set in onCreate.
				int enableStatus = ((AD_Settings) AD_Settings.getAdSettinglist().get(0)).getAdEnable();

				// Created in onPostExecute, which runs on the main thread, so timer messages are
				// handled where the view can be changed.
				mHandler=new Handler() {
					public void handleMessage(Message message)
					{
						switch(message.what)
						{
							case EVENT_LOCK_WINDOW:
							{
								// Wraps before reading: with 3 banners the cursor shows 0, 1, 2,
								// then at 3 resets and shows 0 again.
								if(urlCursor==AD.getAdlist().size())
								{
									urlCursor=0;
								}
				  			    URL = ((AD) AD.getAdlist().get(urlCursor)).getAdURL();  
		        			    uRLAction = ((AD) AD.getAdlist().get(urlCursor)).getAdActionURL();
		        			    urlCursor++;

								SIV.setImageUrl(URL);
								// The click reads the uRLAction field at tap time, so it opens the
								// action link of the banner most recently shown.
								SIV.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {	
									Uri uri = Uri.parse(uRLAction);
									startActivity(new Intent(Intent.ACTION_VIEW, uri));
								}
							});
							break;
							}
						}
					};
				};

				if(enableStatus==1)
				{
					SIV.setVisibility(View.VISIBLE);
	        			    
					// The interval is read before the timer is created, because
					// StartLockWindowTimer uses it as the period.
					urlInterval = ((AD_Settings) AD_Settings.getAdSettinglist().get(0)).getAdInterval();

				  	mTimer = new Timer();
				  	StartLockWindowTimer();
				}
				else
				{
					SIV.setVisibility(View.GONE);
				}
			}
			catch(Exception e)
			{
				
			}
		}   
	}
	
	/*Update Timer*/
	public void StartLockWindowTimer() {
		// Does nothing until mTimer exists. Any earlier task is cancelled so only one task posts
		// messages; the zero delay shows the first banner at once, and the period is urlInterval
		// seconds, e.g. 5 gives 5000 ms.
		if (null != mTimer) {
			if (null != mTimerTask) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 0, this.urlInterval*1000);
		}
	}
	
	public boolean CheckNetworkState() {
		// Returns true only when an active network exists and reports itself available.
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		
	  	if(manager.getActiveNetworkInfo()!=null)
	  	{
	  		flag = manager.getActiveNetworkInfo().isAvailable();
      	}	  	
		return flag;
	}
	
	/**
	 * Filters the all-routes list as the search text changes.
	 */
	private TextWatcher watcher = new TextWatcher(){

		public void afterTextChanged(Editable s) {
			
		}
	
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}


		/*當字元改變時,清單的變換過程 */
    
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
				// "%s%" matches the typed text anywhere in _id, so typing 3 keeps ids such as 3,
				// 33 and N3. temp is refilled in the new row order so clicks still map to the
				// right id. When nothing matches, the adapter and temp are left as they were.
				ListView routelist = (ListView) findViewById(R.id.routelist);
				Cursor cur1 = businfodb.query(TABLE_NAME, new String[] { "_id","start_end", "company" }, "_id like ?", new String[] { "%" + s + "%" }, null, null, null);
				startManagingCursor(cur1); 
			
				int i=0;
				if(cur1.moveToFirst())
		        {
					do
		            {
					temp[i] =cur1.getString(cur1.getColumnIndex("_id"));
		            
		             i++;
		            }while(cur1.moveToNext());
		        }
		
			if (cur1 != null && cur1.getCount() > 0) {
				rlistadapter = new RewriteListAdapter(macaubusinfo.this,
						R.layout.vlist, cur1, new String[] { "_id",  "start_end" },
								new int[] { R.id.bus_no, R.id.bus_startend });

				routelist.setAdapter(rlistadapter);
			}
			
		}
	};
		

	/**
	 * run executes on the Timer's own thread; it only sends EVENT_LOCK_WINDOW to mHandler, so the
	 * view change itself happens on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			Message msg=mHandler.obtainMessage(EVENT_LOCK_WINDOW);
			msg.sendToTarget();
		};

	}
	
	
	/**
	 * A finished instance stops its banner Timer and location updates and closes its database,
	 * since each site pick finishes this activity and starts a new one.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (null != mTimer) {
			mTimer.cancel();
		}
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		if (null != businfodb) {
			businfodb.close();
		}
	}

	/**
	 * Back finishes the activity and then ends the whole process with System.exit(0), which also
	 * stops the banner Timer thread; returning true consumes the key. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.exit(0);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
