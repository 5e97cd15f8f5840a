/*
 * Shows a searchable list of the bus routes whose company column is 'transmac', read from a
 * database file that is recopied from a raw resource each time the activity is created. Tapping a
 * row loads that route's full record and fills a detail dialog that is built once and reused. It
 * also stores the route id in the Allvalue application object through setrouteid, and goroutelist
 * and backroutelist later read that id back. Typing in the search box reruns the query with an _id
 * LIKE filter and replaces the list adapter. The temp array maps list positions to route ids, so
 * it must be refilled in the same row order as each cursor given to an adapter.
 */
package samson.apps.macaubusinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Transmac extends Activity{
	/**
	 * The file name and directory are the same as in goroutelist and backroutelist, so all three
	 * screens write and open one database file.
	 */
	private static final String DATABASE_FILENAME = "busdb.db";
	private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";
	private static final String TABLE_NAME = "BusInfo";
	private SQLiteDatabase businfodb = null;//定義資料庫變數
	private ListAdapter rlistadapter;
	private ListAdapter pplistadapter;
	private ListView routelist;
	private AutoCompleteTextView tab2edit;
	/**目前列表中各列的路線編號*/
    final String[] temp = new String[100];
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transmaclist);
        
        ListView routelist = (ListView) findViewById(R.id.routelist);
        EditText tab2edit = (EditText) findViewById(R.id.tab2edit);
        // Returns null when the copy or the open throws; the activity then shows a toast and
        // closes before any query is run.
        businfodb = openDatabase();
        if (businfodb == null) {
        	Toast.makeText(this, R.string.dberror, Toast.LENGTH_SHORT).show();
        	finish();
        	return;
        }
         // Inflated once so the click listener can find the same TextViews on every tap and
         // overwrite them before each show.
         final View textEntryView = LayoutInflater.from(Transmac.this)
 	    		.inflate(R.layout.dialog2, null);
 		final Dialog hintDialog = new AlertDialog.Builder(Transmac.this)
 		.setView(textEntryView)
 		.setPositiveButton(R.string.tab3hint1,
 				new DialogInterface.OnClickListener(){

 			// The go-route screen reads the id that the most recent row click passed to
 			// setrouteid, so this only makes sense after a row has been tapped.
 			public void onClick(DialogInterface dialog, int whichButton) {
 					
 					Intent intent8 = new Intent();
 					intent8.setClass(Transmac.this, goroutelist.class);
 					startActivity(intent8);
 					finish();
 					
 			}
 		}).setNegativeButton(R.string.no,
 				new DialogInterface.OnClickListener(){

 			public void onClick(DialogInterface dialog, int whichButton) {
 				/**取消即關閉對話盒*/
 				dialog.dismiss();
 			}
 		}).setNeutralButton(R.string.tab3hint2,
 				new  DialogInterface.OnClickListener(){
 			// Opens the return-route list for the same stored route id.
 			public void onClick(DialogInterface dialog, int whichButton) {
 					
 					
 					Intent intent8 = new Intent();
 					intent8.setClass(Transmac.this, backroutelist.class);
 					startActivity(intent8);
 					finish();
 					
 				}
 		}).create();
 		// Each keystroke in the search box replaces the list adapter and refills temp.
 		tab2edit.addTextChangedListener(watcher);                 
		// cur1 backs the list adapter, and the identical cur2 is walked only to fill temp, so
		// filling temp never moves the adapter's cursor. Both use the same query and ordering, so
		// position i in the list matches temp[i].
		Cursor cur1 = businfodb.query(TABLE_NAME,
				new String[] { "_id", "start_end", "company"},
				"company = 'transmac'", null, null, null, null);
		startManagingCursor(cur1);
		Cursor cur2 = businfodb.query(TABLE_NAME,
				new String[] { "_id", "start_end", "company"},
				"company = 'transmac'", null, null, null, null);
		startManagingCursor(cur2);
		// With zero rows moveToFirst is false and temp keeps its earlier contents.
		if (cur2.moveToFirst()) {
			int i = 0;
			do {
				temp[i] = cur2.getString(cur2
						.getColumnIndex("_id"));
				i++;
			} while (cur2.moveToNext());
		}
				
		// With no transmac rows the list gets no adapter and no click listener, so it stays empty
		// and does nothing on tap.
		if (cur1!=null&&cur1.getCount() > 0) {
				rlistadapter = new RewriteListAdapter(
					this,
					R.layout.vlist, 
					cur1,  
					new String[]{ "_id","start_end"},  
					new int[]{ R.id.bus_no,R.id.bus_startend});
				
				routelist.setAdapter(rlistadapter);
				routelist.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
					
					

					public void onItemSelected(AdapterView<?> arg0,View arg1,int arg2,long arg3) {}
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
				
				routelist.setOnItemClickListener( new AdapterView.OnItemClickListener() {
					// arg2 is the clicked row's position. It is turned into a route id through
					// temp, because the detail query below needs the id.
					public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
						
			    		TextView costinfo = (TextView) textEntryView.findViewById(R.id.costinfo1);
			    		TextView intervalinfo = (TextView) textEntryView.findViewById(R.id.intervalinfo1);
			    		TextView psinfo = (TextView) textEntryView.findViewById(R.id.psinfo1);
			    		TextView routeinfo = (TextView) textEntryView.findViewById(R.id.routeinfo1);
			    		TextView leavehint = (TextView) textEntryView.findViewById(R.id.leavehint1);
			    		TextView leaveinfo = (TextView) textEntryView.findViewById(R.id.leaveinfo1);
			    		TextView arrivehint = (TextView) textEntryView.findViewById(R.id.arrivehint1);
			    		TextView arriveinfo = (TextView) textEntryView.findViewById(R.id.arriveinfo1);
			    		TextView leavehint1 = (TextView) textEntryView.findViewById(R.id.leavehint2);
			    		TextView leaveinfo1 = (TextView) textEntryView.findViewById(R.id.leaveinfo2);
			    		TextView arrivehint1 = (TextView) textEntryView.findViewById(R.id.arrivehint2);
			    		TextView arriveinfo1 = (TextView) textEntryView.findViewById(R.id.arriveinfo2);
				    	// Fetches every detail column for the one route whose _id equals the
				    	// clicked id. Only the first row is read.
				    	Cursor cur2 = businfodb.query(TABLE_NAME, new String[]
				    	       {"_id","start_end","interval","cost_time",
				    			"money", "head_arrive","head2_arrive","tail_leave",
				    			"tail2_arrive","company","ps","discount_student","discount_citizen","discount_elder"},
	                   "_id ='" + temp[arg2]	 + "'", null, null,
	                   null, null);
				    	startManagingCursor(cur2);
				    	   cur2.moveToFirst();
				    	   int i = cur2.getColumnIndex("start_end");
				    	   String ids = cur2.getString(cur2.getColumnIndex("_id"));
				    	   String startend = cur2.getString(i);
				    	   String intervalinfo1 = cur2.getString(cur2.getColumnIndex("interval"));
				    	   String psinfo1 = cur2.getString(cur2.getColumnIndex("ps"));
				    	   // The route text is split on any of the three arrow signs ⇌, ↻ or ⇀.
				    	   // For example "X⇌Y" gives ["X","Y"], so startsite is X and endsite is
				    	   // Y, and these label the first and last departures at each end.
				    	   String[] start_endArray = startend.split("[⇌↻⇀]");
				    	   String ds_std = cur2.getString(cur2.getColumnIndex("discount_student"));
				    	   String ds_cti = cur2.getString(cur2.getColumnIndex("discount_citizen"));
				    	   String ds_eld = cur2.getString(cur2.getColumnIndex("discount_elder"));
				    	   String routeinfo1 = cur2.getString(cur2.getColumnIndex("start_end"));
				    	   String costmoney = cur2.getString(cur2.getColumnIndex("money"));
				    	   String head_arrive = cur2.getString(cur2.getColumnIndex("head_arrive"));
				    	   String head2_arrive = cur2.getString(cur2.getColumnIndex("head2_arrive"));
				    	   String tail_leave = cur2.getString(cur2.getColumnIndex("tail_leave"));
				    	   String tail2_arrive = cur2.getString(cur2.getColumnIndex("tail2_arrive"));
				    	   String startsite = start_endArray[0];
				    	   String endsite = start_endArray[1];
				    	   
				    	   ((Allvalue)getApplication()).setrouteid(ids);
					    	// The interval value is shown with a minutes suffix.
					    	intervalinfo.setText(intervalinfo1+"分鐘");
					    	leavehint.setText(startsite + "頭班車:");
					    	leaveinfo.setText(" " + head_arrive);
					    	arrivehint.setText(endsite+ "頭班車:" );
					    	arriveinfo.setText(" " + head2_arrive);
					    	leavehint1.setText(startsite + "尾班車:" );
					    	leaveinfo1.setText(" " + tail_leave);
					    	arrivehint1.setText(endsite+ "尾班車:" );
					    	arriveinfo1.setText(" " + tail2_arrive);
					    	psinfo.setText(psinfo1);
					    	routeinfo.setText(ids + " " + routeinfo1);
					    	// Shows the cash fare on one line, then the three discounted card
					    	// fares labelled student, citizen and elder.
					    	costinfo.setText("現金 :"+ costmoney + "\n澳門通: " + ds_std + "(學生) " + ds_cti + "(市民) " + ds_eld + "(長者) ");
				    	/**顯示路線詳情對話框*/
				    	hintDialog.setTitle(R.string.routedetail);
				    	hintDialog.show();		
					}
				});
		}
    }
	/**
	 * Filters the route list as the user types.
	 */
	private TextWatcher watcher = new TextWatcher() {
		/**文字變更前後事件觸發*/
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		// The typed text is wrapped in % signs and bound as a LIKE argument. For example, typing 3
		// matches every transmac route whose _id contains 3, such as 3 or 23.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			ListView routelist = (ListView) findViewById(R.id.routelist);
			
			/**依輸入文字篩選路線並更新列表*/
			Cursor cur1 = businfodb.query(TABLE_NAME,
					new String[] { "_id", "start_end", "company"},
					"_id like ? and company = 'transmac'", new String[] { "%" + s + "%" }, null, null, null);
			startManagingCursor(cur1);
			// The same cursor is walked to fill temp and then handed to the adapter, so positions
			// and ids stay paired.
			if (cur1.moveToFirst()) {
				int i = 0;
				do {
					temp[i] = cur1.getString(cur1
							.getColumnIndex("_id"));
					i++;
				} while (cur1.moveToNext());
			}
			// When nothing matches, the old adapter and temp are kept, so the list goes on showing
			// the previous results.
			if (cur1!=null&&cur1.getCount() > 0) {
					rlistadapter = new RewriteListAdapter(Transmac.this,
						R.layout.vlist, 
						cur1,  
						new String[]{ "_id","start_end"},  
						new int[]{ R.id.bus_no,R.id.bus_startend});
					routelist.setAdapter(rlistadapter);
			}
		}
		
	};
	
	/**將資料庫拷貝至內部記憶體*/
	private SQLiteDatabase openDatabase() {
		// Copies the raw busdb resource over the database file in 8192-byte chunks, replacing any
		// earlier copy, then opens it. Any exception while copying or opening is swallowed and
		// leads to a null return.
		try {
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			// mkdir creates only the last directory level, so this relies on the parent directory
			// already existing.
			if (!dir.exists()) {
				dir.mkdir();
			}
			InputStream is = getResources().openRawResource(R.raw.busdb);
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[8192];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			return db;
		}	catch (Exception e) {
		}
		return null;
	}
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate finished early because the database could
		// not be opened.
		if (businfodb != null) businfodb.close();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the database, opens macaubusinfo and finishes. The key event is then
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			businfodb.close();
			Intent intent9 = new Intent();
        	intent9.setClass(Transmac.this, macaubusinfo.class);
		     startActivity(intent9);
		     finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
