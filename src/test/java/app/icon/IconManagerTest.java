/*
 * Robolectric tests of the icon manager's views. Each test resets the module registry by
 * reflection and clears the manager's module. It then checks by view tag that the icon and bubble
 * appear, hide and toggle only after ModuleRegistry.init with a resumed activity.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ModuleRegistry;
import com.lannevel.union.sdk.TestHost;
import com.tencent.ysdk.module.msgbox.MsgItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IconManagerTest {
    private final IconManager icons = IconManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The registry has no reset and outlives test classes: start each test before setup.
        Field instance = ModuleRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Writing null to the static instance field through reflection drops any registry that an
        // earlier test initialised.
        instance.set(null, null);
        // The manager is a shared singleton, so its module is cleared too; otherwise calls made
        // before init could reach a module left by an earlier test.
        icons.iconModule = null;
        activity = TestHost.resumedActivity();
    }

    /**
     * Searches the whole window by tag and returns null when no such view was added.
     */
    private View view(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void callsBeforeSetupDoNothingAndLaterCallsFindTheModule() {
        icons.loadIcon();
        icons.showIconBubble(new MsgItem("hi"));
        icons.hideIcon();
        IconSwitch.setSwitch("icon", true);
        assertNull(view("icon"));
        assertNull(view("bubble"));
        assertEquals("", icons.getBubbleText());
        // After init, the same loadIcon call that did nothing before now adds an icon view that is
        // shown.
        ModuleRegistry.init(activity);
        icons.loadIcon();
        assertTrue(view("icon").isShown());
    }

    @Test
    public void loadIconShowsTheIconAndHideIconHidesIt() {
        ModuleRegistry.init(activity);
        icons.loadIcon();
        assertTrue(view("icon").isShown());
        icons.hideIcon();
        assertFalse(view("icon").isShown());
    }

    @Test
    public void bubbleShowsTheTextAndTheSwitchTogglesOnlyTheNamedPart() {
        ModuleRegistry.init(activity);
        icons.showIconBubble(new MsgItem("new gift"));
        assertTrue(view("bubble").isShown());
        assertEquals("new gift", ((TextView) view("bubble")).getText().toString());
        assertEquals("new gift", icons.getBubbleText());
        // Turning the icon on and the bubble off must change only the bubble's visibility.
        IconSwitch.setSwitch("icon", true);
        IconSwitch.setSwitch("bubble", false);
        assertTrue(view("icon").isShown());
        assertFalse(view("bubble").isShown());
    }
}
