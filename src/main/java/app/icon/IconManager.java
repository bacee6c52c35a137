/*
 * Exposes the icon API through a lazily created singleton that forwards each call to the module
 * registered under "icon". That module is looked up on first use and cached once found. Until
 * then, every call does nothing and the bubble text is empty. Show and hide print and swallow
 * exceptions, while bubble calls let them propagate.
 */
package app.icon;

import app.Module;
import app.ModuleRegistry;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class IconManager implements IIconApi {

    private static volatile IconManager instance = null;
    protected IconModule iconModule = null;

    private IconManager() {
    }

    public static IconManager getInstance() {
        // This is a lock-free fast path. Because the field is volatile, a non-null read here sees
        // a fully constructed instance.
        if (instance != null) {
            return instance;
        }
        synchronized (IconManager.class) {
            // The check is repeated under the lock, so that concurrent first callers create only
            // one instance.
            if (instance == null) {
                instance = new IconManager();
            }
        }
        return instance;
    }

    IconModule getIconModule() {
        if (iconModule != null) {
            return iconModule;
        }

        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry != null) {
            Module module = registry.getModule("icon");
            // A missing or differently typed module is not cached, so the lookup is retried on the
            // next call.
            if (module instanceof IconModule) {
                this.iconModule = (IconModule) module;
            }
        }
        return iconModule;
    }

    @Override
    public void hideIcon() {
        IconModule module = getIconModule();
        if (module != null) {
            try {
                module.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadIcon()
    {
        IconModule module = getIconModule();
        if (module != null) {
            try {
                module.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showIconBubble(MsgItem msg) {
        IconModule module = getIconModule();
        if (module != null) {
            module.showBubble(msg);
        }
    }

    public String getBubbleText() {
        IconModule module = getIconModule();
        return module != null ? module.getText() : "";
    }
}
