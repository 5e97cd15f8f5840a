/*
 * Activity that lists the routes whose company is 'tcm', read from a SQLite database that is
 * copied out of the raw resources on every create. Typing in the search box runs the query again
 * with a substring match on the route id and swaps in a new adapter. Tapping a row queries that
 * route's full details, fills a dialog and stores the route id in the Allvalue application object;
 * the dialog buttons open goroutelist or backroutelist and finish this screen. The temp array
 * links list positions to route ids and is refilled whenever the list's cursor changes. The back
 * key closes the database and returns to macaubusinfo.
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

public class Tcm  extends Activity {
	private static final String DATABASE_FILENAME = "busdb.db";
	private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";//database存放的位置
	private static final String TABLE_NAME = "BusInfo";//要讀取的table名稱
	private SQLiteDatabase businfodb = null;
	private ListAdapter rlistadapter,pplistadapter;
	/**
	 * Maps list position to route id, filled in cursor order; a query must return at most 100 rows
	 * to fit. After a narrower search, the slots past the new count keep old ids but are beyond
	 * the list's range.
	 */
	final String[] temp = new String[100];//放置所有車巴號碼的暫存陣列
	private ListView routelist;
    private AutoCompleteTextView tab2edit;//Tab2的要搜尋的關鍵字
        @SuppressWarnings("deprecation")
		@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tcmlist);
            // These locals hide the fields of the same names, so the fields are never assigned;
            // the watcher finds the list again by id.
            ListView routelist = (ListView)findViewById(R.id.routelist);
            EditText tab2edit = (EditText)findViewById(R.id.tab2edit); 
            //產生一個公布欄在以下的onclick裡頭;
            businfodb = openDatabase();
            // openDatabase returns null on any failure; the screen is closed before any listener
            // or query can touch the database.
            if (businfodb == null) {
            	Toast.makeText(this, R.string.dberror, Toast.LENGTH_SHORT).show();
            	finish();
            	return;
            }
    		LayoutInflater inflater = LayoutInflater.from(this);
    		// Inflated once and reused by every row click; the click handler rewrites its
    		// TextViews and shows the same dialog again.
    		final View textEntryView = inflater.inflate(R.layout.dialog2, null);
    		final Dialog hintDialog = new AlertDialog.Builder(Tcm.this)
    			.setView(textEntryView)
    			.setPositiveButton(R.string.tab3hint1, new DialogInterface.OnClickListener(){
    				// Opens the route search screen and finishes this one; the route id was
    				// already stored by the row click.
    				public void onClick(DialogInterface dialog,int whichButton){
    				//The dialog will auto dismiss when one of its button is clicked;
    				
    				
    				//開始搜尋路線部份;
    				//動作為開啟另一個activity:goroutelist
    				Intent intent8 = new Intent();
				    intent8.setClass(Tcm.this,goroutelist.class);
				    Tcm.this.startActivity(intent8);
				    Tcm.this.finish();
    				}
    			})
    			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog,int whichButton){
    				//The dialog will auto dismiss when one of its button is clicked;
    					dialog.dismiss(); //Close the dialog;
    				}
    			
    			})
    			.setNeutralButton(R.string.tab3hint2, new DialogInterface.OnClickListener(){
    				// Opens the return-route screen and finishes this one, in the same way as the
    				// positive button.
    				public void onClick(DialogInterface dialog,int whichButton){
    				//The dialog will auto dismiss when one of its button is clicked;
    				
    				
    				//開始回頭搜尋路線部份;
    				//動作為開啟另一個activity:backroutelist
    				Intent intent8 = new Intent();
				    intent8.setClass(Tcm.this,backroutelist.class);
				    Tcm.this.startActivity(intent8);
				    Tcm.this.finish();
    				}
    			})
    			.create();
            
            // The watcher reads businfodb when text changes, so it needs the database opened
            // above.
            tab2edit.addTextChangedListener(watcher); 
            Cursor cur1 = businfodb.query(TABLE_NAME, new String[]{"_id","start_end",
            		"company"},"company = 'tcm'", null, null, null, null);
            startManagingCursor(cur1);
            
            // Same selection as cur1 with no ordering; walking it fills temp so that temp[i] is
            // meant to be the id shown at list position i.
            Cursor cur2 = businfodb.query(TABLE_NAME, new String[]{"_id","start_end","company"},
                    "company = 'tcm'", null, null, null, null);
            startManagingCursor(cur2);
            //將所有巴士號碼copy到一個數列裡頭供後面調用;
            if (cur2.moveToFirst()) {
            int i = 0;
            do{
            	temp[i] = cur2.getString(cur2.getColumnIndex("_id"));  
            	i++;
            }while (cur2.moveToNext());
            }
            // With no rows the adapter is not set and no click listener is registered, so the list
            // stays empty and inert.
            if (cur1 != null && cur1.getCount() > 0) { 
    		    rlistadapter = new RewriteListAdapter
    		      (this,R.layout.vlist,cur1,new String[]{"_id","start_end"},new int[]{R.id.bus_no,R.id.bus_startend});          

    		routelist.setAdapter(rlistadapter); 

    		//routelist的選取動作
    		routelist.setOnItemSelectedListener(
    				new AdapterView.OnItemSelectedListener() {

    					@Override
    					public void onItemSelected(AdapterView<?> arg0, View arg1,
    							int arg2, long arg3) {
    					}

    					@Override
    					public void onNothingSelected(AdapterView<?> arg0) {
    					}
    				});
    		routelist.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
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
    	    			// arg2 is the clicked position, turned into a route id through temp; the
    	    			// id is concatenated into the selection inside single quotes.
    	    			Cursor cur2 = businfodb.query(TABLE_NAME, new String[]{"_id","start_end",
                        		"interval","cost_time","money","head_arrive","head2_arrive","tail_leave","tail2_arrive","company","ps","discount_student"
                        		,"discount_citizen","discount_elder"},
                        		"_id ='"+temp[arg2]+"'", null, null, null, null);
    		    			startManagingCursor(cur2);
				    			cur2.moveToFirst();
                        	final int start_end = cur2.getColumnIndex("start_end");
                        	String ids = cur2.getString(cur2.getColumnIndex("_id"));
                        	final String start_end1 = cur2.getString(start_end);
                        	String intervalinfo1 = cur2.getString(cur2.getColumnIndex("interval"));
                        	String psinfo1 = cur2.getString(cur2.getColumnIndex("ps"));
                        	// Splits the endpoints text at any of the three arrow characters, e.g.
                        	// "A⇌B" gives ["A","B"]; the value must contain one of them, or
                        	// reading index 1 throws.
                        	String[] start_endArray = start_end1.split("[⇌↻⇀]");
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
                        	//設定allvalue的routeid
                        	((Allvalue)getApplication()).setrouteid(ids);
                        	//直接parse資料庫
                        	intervalinfo.setText(intervalinfo1+"分鐘");
                        	leavehint.setText(startsite+"頭班車:");
                        	leaveinfo.setText(" "+head_arrive);
                        	arrivehint.setText(endsite+"頭班車:");
                        	arriveinfo.setText(" "+head2_arrive);
                        	leavehint1.setText(startsite+"尾班車:");
                        	leaveinfo1.setText(" "+tail_leave);
                        	arrivehint1.setText(endsite+"尾班車:");
                        	arriveinfo1.setText(" "+tail2_arrive);
                        	psinfo.setText(psinfo1);
                        	routeinfo.setText(ids+" "+routeinfo1);
                        	// Cash fare first, then the three card fares for students, citizens
                        	// and the elderly.
                        	costinfo.setText("現金 :"+costmoney+"\n澳門通: "+ds_std+"(學生) "+ds_cti+"(市民) "+ds_eld+"(長者) ");
                        	// The same dialog object is titled and shown again on every click.
                        	hintDialog.setTitle(R.string.routedetail);
                        	hintDialog.show();//最後顯示嘢 
                    	    
                    }
            });
            }
        }
        //將raw資源裡的資料庫複製到資料目錄並開啟;
        private SQLiteDatabase openDatabase() {
    		SQLiteDatabase database = null;
    		try {
    			// The bundled database overwrites any existing file here on each call, so changes
    			// written to it do not survive the next create.
    			String databaseFilename = DATABASE_PATH + '/' + DATABASE_FILENAME;
    			File dir = new File(DATABASE_PATH);
    			// mkdir creates only the last directory, so the parent path must already exist.
    			if(!dir.exists()) 
    			dir.mkdir();
    			InputStream is = getResources().openRawResource(R.raw.busdb);
    			FileOutputStream fos = new FileOutputStream(databaseFilename);
    			//寫入db
    			byte[] buffer = new byte[8192];
    			int count = 0;
    			// read returns -1 at end of stream, which ends the copy; each pass writes only the
    			// count bytes actually read.
    			while( (count = is.read(buffer)) > 0 ){
    				fos.write(buffer, 0, count);
    			}
    			//讀Db
    			fos.close();
    			is.close();
    			// Opens the copy just written; the copy must finish and fos be closed first so the
    			// file is complete.
    			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
    		} catch (Exception e) { }
    		
    		return database;
    	}
    		/**
    		 * Built when the activity object is constructed; it runs only after onCreate attaches
    		 * it to the search box.
    		 */
    		private TextWatcher watcher = new TextWatcher() {

    		@Override
    		public void afterTextChanged(Editable s) {
    		}

    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    		}
    		
    		
    		//監聽事件從這裡開始
    		public void onTextChanged(CharSequence s, int start, int before,
    				int count) {	
    			// 1.先查詢第一次的值；
                ListView routelist = (ListView)findViewById(R.id.routelist);
    			// The bound argument "%"+s+"%" makes LIKE match ids containing the typed text
    			// anywhere, e.g. typing 3 matches any id with a 3 in it.
    			Cursor cur1 = businfodb.query(TABLE_NAME, new String[]{"_id","start_end",
                		"company"},
    						"_id like ? and company = 'tcm'", new String[]{"%"+s+"%"}, null, null, null);
                		startManagingCursor(cur1);
 	            
 	            //將所有巴士號碼copy到一個數列裡頭供後面調用;
 	            if (cur1.moveToFirst()) {
 	            int i = 0;
 	            do{
 	            	temp[i] = cur1.getString(cur1.getColumnIndex("_id"));
 	            	i++;
 	            }while (cur1.moveToNext());
 	            }
                // On zero matches the old adapter stays, so the list keeps its previous rows and
                // temp still matches them.
                if (cur1 != null && cur1.getCount() > 0) {
        		    // A new adapter for each text change; its constructor replaces the static
        		    // highlight array to fit the new cursor.
        		    rlistadapter = new RewriteListAdapter(Tcm.this,R.layout.vlist,cur1,new String[] {"_id","start_end" },new int[] {R.id.bus_no, R.id.bus_startend });

        		    routelist.setAdapter(rlistadapter);
         	}
    		}
    	};
        protected void onDestroy() {
        	super.onDestroy();
        	// The null check covers the case where onCreate finished early because the database
        	// could not be opened.
        	if (businfodb != null) businfodb.close();
        }
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back closes the database and starts the main screen before the default back handling
            // also runs.
            if(keyCode == KeyEvent.KEYCODE_BACK){
            	businfodb.close();
            	Intent intent9 = new Intent();
            	intent9.setClass(Tcm.this,macaubusinfo.class);
            	Tcm.this.startActivity(intent9);
            	Tcm.this.finish();
            	
            }
        	return super.onKeyDown(keyCode, event);
        	}
        
}
