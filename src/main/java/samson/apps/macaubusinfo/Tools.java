/*
 * Shows the given message as a short-duration toast in the supplied context.
 */
package samson.apps.macaubusinfo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Tools extends Activity{
public void DisplayToast(Context context,String msg){
  Toast toast=Toast.makeText(context,msg, Toast.LENGTH_SHORT);
  toast.show();
 }
}
