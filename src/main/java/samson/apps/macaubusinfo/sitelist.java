/*
 * Shows the stop names in one zone and passes the chosen stop on to the main screen. onCreate
 * reads the zone text from the intent data and the startorend extra, gets a database from
 * openDatabase and binds the zone's stop names to the list. A tap on the first row returns to
 * zonelist, and any other row sends its stop name to macaubusinfo; both paths finish this
 * activity.
 */
package samson.apps.macaubusinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class sitelist extends Activity {
	static final private String TABLE_NAME = "Siteinfo" ;
	private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";
	private static final String DATABASE_FILENAME = "busdb.db";
	
	private SQLiteDatabase businfodb = null;
	
	private ListView sitelist_2;
	private ListAdapter sitelistapt;
	private String result;
	/**
	 * Taken from the caller's extras and forwarded unchanged to whichever screen opens next.
	 */
	private String startorend;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitelist);
        Uri nameuri = getIntent().getData();
    	// The zone arrives as the intent's data URI, which zonelist builds with Uri.parse, and is
    	// turned back into text here.
    	result =nameuri.toString();
    	Bundle bb=getIntent().getExtras();
    	startorend =bb.getString("startorend");
    	setTitle(R.string.choicetitle2);
    	
    	businfodb =openDatabase();
    	if (businfodb == null) {
    		DisplayToast(getString(R.string.dberror));
    		finish();
    		return;
    	}
    	
    	sitelist_2= (ListView)findViewById(R.id.sitelist);
    	 // The GROUP BY and ORDER BY clauses ride inside the selection string, so each stop name
    	 // appears once and in alphabetical order; the zone is matched as a substring, e.g. the
    	 // zone text Taipa gives the pattern %Taipa%.
    	 Cursor cur =businfodb.query(TABLE_NAME, new String[] {"_id", "site_name"}, " site_zone like ? group by site_name ORDER by site_name asc ", new String[] {"%"+result+"%"}, null, null, null);
    	 startManagingCursor(cur);
    	 // With no matching rows no adapter is set, so the list stays empty while the click
    	 // listener below is still attached.
    	 if (cur != null && cur.getCount() > 0) {	    	
 	    	sitelistapt = new SimpleCursorAdapter(sitelist.this,
 	    			android.R.layout.simple_list_item_1 , cur, new String[] {"site_name"}, new int[] {android.R.id.text1});
 	    	sitelist_2.setAdapter(sitelistapt);
     }
         
         sitelist_2.setOnItemClickListener(new ListView.OnItemClickListener(){
        	 
        	public void onItemClick(AdapterView<?> parent, View view, int position , long id)
        	{
        		TextView tv = (TextView)view; //类型转化
        		// The first row, whatever its text, is treated as a way back to the zone list, and
        		// startorend goes along so the zone list can forward it again.
        		if(position ==0){
        		Intent intent = new Intent();
        		intent .setClass(sitelist.this, zonelist.class);
        		intent.putExtra("startorend", startorend); 
        		startActivity(intent );
        		finish();
        		}
        		else
        		{
        			 Intent toinfo = new Intent();
        			 Bundle bundle =new Bundle();
        			 toinfo.putExtra("sitename", tv.getText().toString());
        			 bundle.putString("startorend", startorend);
        			 toinfo.putExtras(bundle);
        			 toinfo.setClass(sitelist.this, macaubusinfo.class);
            		 startActivity(toinfo);
            		 finish();
        		}
        		
        	}
        	 
         });
         
                 
    }
    protected void onDestroy() {
    	super.onDestroy();
    	if (businfodb != null) businfodb.close();
    }
    
    /**
     * Back closes the database and opens the main screen rather than the previous one; the key
     * event still goes on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode ==KeyEvent.KEYCODE_BACK )
		{ businfodb.close();
		Intent backintent = new Intent();
		backintent .setClass(this, macaubusinfo.class);
		startActivity(backintent );
		finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    private SQLiteDatabase openDatabase(){
		SQLiteDatabase db = null;
		 String filename =DATABASE_PATH+"/"+DATABASE_FILENAME;
		 try{
			 File dir_1 = new File(DATABASE_PATH);//获取路径
			if(!dir_1.exists()){
				dir_1.mkdir();					//创建路径
			}
			 InputStream databaseFile =getResources().openRawResource(R.raw.busdb);
			 FileOutputStream output =new FileOutputStream(filename);
			 byte[] buffer = new byte[8192];
			 int count = 0;
			 // read returns -1 at the end of the stream, so the loop copies the raw resource in
			 // 8192-byte chunks until all of it is written.
			 while((count = databaseFile.read(buffer))>0)
			 {
				 output.write(buffer, 0 , count);
			 }

			 output.close();
			 databaseFile.close();

			 db= SQLiteDatabase.openOrCreateDatabase(filename, null);
		 }
		 catch(Exception e)
		 {
		 }
		return db ;
	}
   public void DisplayToast(String str)
   {
   	Toast.makeText(sitelist.this, str, Toast.LENGTH_SHORT).show();
   }
}
