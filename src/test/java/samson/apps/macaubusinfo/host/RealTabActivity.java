package samson.apps.macaubusinfo.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's own shadow of TabActivity is a fake; this empty one, listed in robolectric.properties,
 * lets Android's real code run instead.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
