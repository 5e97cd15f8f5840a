package samson.apps.macaubusinfo.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's own shadow of ActivityGroup is a fake; this empty one, listed in robolectric.properties,
 * lets Android's real code run instead.
 */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
