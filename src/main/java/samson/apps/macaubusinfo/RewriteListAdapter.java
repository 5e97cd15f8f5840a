/*
 * Adapter that binds bus route rows from a cursor, coloring the route number by the row's company
 * and filling the number and endpoints text. It also keeps a static array of highlight flags,
 * sized to the cursor's row count, in which changeBg marks one position at a time. Because the
 * array and the last clicked position are static, every new adapter resets the array while
 * whichClick carries over.
 */
package samson.apps.macaubusinfo;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class RewriteListAdapter extends SimpleCursorAdapter {
	/**
	 * Shared by all instances and replaced by each constructor, so its length always matches the
	 * most recently built adapter's cursor.
	 */
	private static boolean isFocused[]; 
	private static int whichClick=-1;
    public RewriteListAdapter(Context context, int layout, Cursor c,
					              String[] from, int[] to) {
        super(context, layout, c, from, to);
        isFocused = new boolean[c.getCount()];
        for(int i = 0; i < c.getCount(); i++){
        	isFocused[i] = false;
        }
	} 
    public void changeBg(int position){
    	// With no earlier click (-1), index 0 is cleared instead; the array therefore needs at
    	// least one row.
    	if(whichClick==-1){
    		isFocused[0]=false;
    	}else{
    		isFocused[whichClick]=false;
    	}
    	whichClick=position;
    	isFocused[position] = true; // 重新設置focused狀態
        notifyDataSetChanged();

    }
    public void bindView(View view, Context context, Cursor cursor) {
    	
		TextView bus_no = (TextView) view.findViewById(R.id.bus_no);
		TextView bus_startend = (TextView) view.findViewById(R.id.bus_startend);
		String company = cursor.getString(cursor.getColumnIndexOrThrow("company"));
		// compareTo returning 0 means an exact string match; a company other than these three
		// leaves the text color unchanged.
		if(company.compareTo("transmac")==0){
			bus_no.setTextColor(0xFF1161A0);/*修改bus id TextView的字體顏色*/
		}
		if(company.compareTo("newera")==0){
			bus_no.setTextColor(0xFF8CBE69);/*修改bus id TextView的字體顏色*/
		}	if(company.compareTo("tcm")==0){
			bus_no.setTextColor(0xFFC0001B);/*修改bus id TextView的字體顏色*/
		}
		bus_no.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		bus_startend.setText(cursor.getString(cursor.getColumnIndexOrThrow("start_end")));	
		// The superclass binds the "from" columns into the "to" views too, setting the same two
		// texts again.
		super.bindView(view, context, cursor);
}	
}
