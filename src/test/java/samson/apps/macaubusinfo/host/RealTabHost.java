package samson.apps.macaubusinfo.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadow of TabHost is a fake; this empty one, listed in robolectric.properties,
 * lets Android's real code run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
