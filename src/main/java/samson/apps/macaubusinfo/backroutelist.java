/*
 * Lists the stops on the return direction of the route whose id Transmac stored in the Allvalue
 * application object. The back_route column is split on "→" into numbered rows. Tapping a row
 * whose text is exactly 無 goes to macaubusinfo. Tapping any other stop opens a confirm dialog; on
 * yes, the stop's coordinates are looked up in Siteinfo and sent to macaubusinfo as extras with
 * map set to "yes". The database file is recopied from the raw resource on creation, as in the
 * other screens.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class backroutelist extends Activity{

		private static final String DATABASE_FILENAME = "busdb.db";
		private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";
		/**
		 * SQLite table names are case-insensitive, so this names the same table that Transmac
		 * queries as BusInfo.
		 */
		private static final String TABLE_NAME = "Businfo";
		private SQLiteDatabase businfodb = null;//定義資料庫變數
		private ListAdapter backlistapt;
		private ListView backroutelist_2;
		
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.backroutelist);
	        this.setTitle(R.string.tab3hint2);
	        // Copies the resource again over the same file path Transmac uses; on failure a toast
	        // is shown and the screen closes.
	        businfodb = openDatabase();
	        if (businfodb == null) {
	        	DisplayToast(getString(R.string.dberror));
	        	finish();
	        	return;
	        }
	        backroutelist_2 = (ListView) findViewById(R.id.backroutelist);
	        // The route id comes from the application object, so it is whatever Transmac last
	        // stored on a row click.
	        Cursor cur = businfodb.query(TABLE_NAME,new String[]{ "_id",	"back_route" },
                  " _id = '" + ((Allvalue)getApplication()).getrouteid()	 + "'", null, null,null, null);
	        cur.moveToFirst();
	        // With no matching route the list stays empty and has no click listener.
	        if (cur!=null&&cur.getCount() > 0) {    	   	   	
	     	   final int back_route = cur.getColumnIndex("back_route");
	     	   // For example "A→B→C" becomes three rows: 1. A, 2. B, 3. C.
	     	   final String[] back_routeArray = cur.getString(back_route).split("→");
	        final ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map;
			for(int i=0;i<back_routeArray.length;i++){ 
				map = new HashMap<String, String>();
				map.put("ItemTitle", back_routeArray[i]);
				map.put("ItemId",Integer.toString(i+1)+".");
				mylist.add(map);
			}
			/**設定ItemTitle物件*/
				SimpleAdapter mSchedule = new SimpleAdapter(backroutelist.this,
				mylist,
				R.layout.my_listitem,
				new String[] {"ItemId","ItemTitle"},
				new int[] {R.id.ItemId,R.id.ItemTitle}
				);
			backroutelist_2.setAdapter(mSchedule);
			backroutelist_2.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 
					// compareTo returns 0 only for an exact match, so only a row reading exactly 無
					// takes this path back to the main screen.
					int noneCompare = back_routeArray[arg2].toString().compareTo("無");
					if(noneCompare == 0 ){
			    		Intent intent8 = new Intent();
			    		intent8.setClass(backroutelist.this, macaubusinfo.class);
			    		startActivity(intent8);
			    		finish();
			    		return;
					}
					  // A fresh dialog view is inflated on each tap, so the stop name set below
					  // belongs to that tap.
					  final View textEntryView = LayoutInflater.from(backroutelist.this)
			    	    		.inflate(R.layout.sitedialog, null);   
			    			TextView text1 = (TextView) textEntryView.	
			    			findViewById(R.id.sitedialogsite);
			    			/**建立提示對話框語法*/
			    		    Dialog siteDialog = new AlertDialog.Builder(backroutelist.this)
			    			.setView(textEntryView)
			    			.setTitle(R.string.tagsitelocation)
			    			.setIcon(android.R.drawable.ic_menu_directions).
			    			setPositiveButton(R.string.yes, 
			    					new DialogInterface.OnClickListener() {
			    					// Looks up the tapped stop by exact site_name. If a row
			    					// exists, the first row's site_x and site_y are read as
			    					// doubles and passed on. With no match, the dialog simply
			    					// closes and the screen stays open.
			    					public void onClick(DialogInterface dialog, int whichButton) {
			    						  Intent intent8 = new Intent();
			    						/**查詢資料庫具有經緯度資訊的站名*/
			    			    	  	   Cursor cur1 = businfodb.query("Siteinfo",
			    			    		new String[]{ "_id","site_x","site_y"},
			    			    		" site_name" + " = '"
			    			    		+ back_routeArray[arg2].toString()
			    			    		 + "'", null, null,null, null);
			    			    	  	if (cur1!=null&&cur1.getCount() > 0) {
			    			    	  			
			    				    	  			cur1.moveToFirst();
			    					    	  	   int site_x = cur1.getColumnIndex("site_x");
			    					    	  	   int site_y = cur1.getColumnIndex("site_y");
			    					    	  	   double site_x1 = cur1.getDouble(site_x);
			    					    	  	   double site_y1 = cur1.getDouble(site_y);
			    					    	  	   intent8.putExtra("site_x", site_x1);
			    					    	  	   intent8.putExtra("map", "yes");
			    					    	  	   intent8.putExtra("site_y", site_y1);
			    					    		   intent8.setClass(backroutelist.this, macaubusinfo.class);
			    					    		   startActivity(intent8);
			    					    		    finish();
			    						    		 		
			    					    	  	}
			    			    	  	// The cursor is closed whether or not a match was found.
			    			    	  	cur1.close();
	    						
			    	}
			    }).setNegativeButton(R.string.no, null).create();
			    text1.setText(back_routeArray[arg2].toString());
			    siteDialog.show();
	    		
			}
	});
			}
	        // The adapter holds its own list of maps, so the route cursor is no longer needed
	        // after the list is built.
	        cur.close();
	}
			protected void onDestroy() {
				super.onDestroy();
				// The null check covers the early return when the database could not be opened.
				if (businfodb != null) businfodb.close();
			}
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Unlike Transmac, the back key here starts no other activity; it only closes the
				// database and finishes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					businfodb.close();
					finish();
				}
				return super.onKeyDown(keyCode, event);
			}
			private SQLiteDatabase openDatabase() {
				// Overwrites the database file with the raw resource in 8192-byte chunks and opens
				// it, returning null if any step throws.
				try {
					String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
					File dir = new File(DATABASE_PATH);
		    		if(!dir.exists())
		    			dir.mkdir();
					InputStream is = getResources()
							.openRawResource(R.raw.busdb);						
					FileOutputStream fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();						
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFilename,null);
					
					return db;
				} catch (Exception e) {
				}
				return null;
			}

			public void DisplayToast(String str) {
				// Shows the given text as a short toast.
				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
			}
	
	
	
	
	
}
