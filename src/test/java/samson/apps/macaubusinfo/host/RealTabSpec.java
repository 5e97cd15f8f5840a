package samson.apps.macaubusinfo.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of TabHost.TabSpec is a fake; this empty one, listed in robolectric.properties,
 * lets Android's real code run instead.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
