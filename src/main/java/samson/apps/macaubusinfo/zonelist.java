/*
 * Lists each distinct bus zone from the bundled database and opens sitelist for the zone the user
 * picks. onCreate gets a database from openDatabase, which copies the raw busdb resource into the
 * app's databases folder, and binds one row per site_zone to the list. A tap on the first row
 * returns to macaubusinfo. Any other row sends sitelist its zone text as the intent data, together
 * with the startorend extra this activity received.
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

public class zonelist extends Activity {

	static final private String TABLE_NAME = "Siteinfo" ;
	private static final String DATABASE_PATH = "/data/data/samson.apps.macaubusinfo/databases";
	private static final String DATABASE_FILENAME = "busdb.db";
	
	private SQLiteDatabase businfodb = null;
	private ListView zonelist_2;
	private ListAdapter zonelistapt; 
	/**
	 * Filled only at click time from the extras that started this activity, then forwarded to
	 * sitelist.
	 */
	private String startorend;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zonelist);
    	
    	setTitle(R.string.choicetitle);
    	businfodb =openDatabase();
    	if (businfodb == null) {
    		DisplayToast(getString(R.string.dberror));
    		finish();
    		return;
    	}
    	
    	zonelist_2= (ListView)findViewById(R.id.zonelist);
    	 // Grouping by site_zone collapses all stops of a zone into one row, and _id is selected
    	 // because SimpleCursorAdapter needs a column with that name.
    	 Cursor cur =businfodb.query(TABLE_NAME, new String[] {"_id", "site_zone"}, null, null, "site_zone", null, null);
    	 startManagingCursor(cur);
    	 if (cur != null && cur.getCount() > 0) {
    	
    	zonelistapt = new SimpleCursorAdapter(zonelist.this,
    			android.R.layout.simple_list_item_1 , cur, new String[] {"site_zone"}, new int[] {android.R.id.text1});
    	zonelist_2.setAdapter(zonelistapt);
    	 }//end of cursor not null
    	  zonelist_2.setOnItemClickListener(new ListView.OnItemClickListener(){
         	 
          	public void onItemClick(AdapterView<?> parent, View view, int position , long id)
          	{
          		TextView tv = (TextView)view; //类型转化
          		// The first row, whatever zone it shows, is handled as a return to the main screen
          		// rather than as a zone choice.
          		if(position ==0)
          		{
          			Intent intent = new Intent();
                    intent .setClass(zonelist.this, macaubusinfo.class);
                    startActivity(intent );
                    finish();
          		}
          		else
          		{
          			Intent toinfo = new Intent();
              		// The zone name travels as the intent's data URI, and sitelist reads it back
              		// with toString.
              		toinfo.setData(Uri.parse(tv.getText().toString()));
              		Bundle bb=getIntent().getExtras();
              		startorend =bb.getString("startorend");
              		toinfo.putExtra("startorend", startorend);
              		toinfo.setClass(zonelist.this, sitelist.class);
              		startActivity(toinfo);
              	
              		finish();
          		}//end of else
          		 
          	}
          	 
           });
       
    }
    protected void onDestroy() {
    	super.onDestroy();
    	if (businfodb != null) businfodb.close();
    }
    /**
     * Back closes the database, starts the main screen and finishes; the key event is still passed
     * on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode ==KeyEvent.KEYCODE_BACK )
		{
		businfodb.close();
		Intent backintent = new Intent();
		backintent .setClass(this, macaubusinfo.class);
		startActivity(backintent);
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
			 // FileOutputStream truncates any existing file, so each launch replaces the database
			 // with a fresh copy of the resource.
			 FileOutputStream output =new FileOutputStream(filename);
			 byte[] buffer = new byte[8192];
			 int count = 0;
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
   	Toast.makeText(zonelist.this, str, Toast.LENGTH_SHORT).show();
   }
}
