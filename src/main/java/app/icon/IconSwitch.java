package app.icon;

public class IconSwitch {
    public static void setSwitch(String key, boolean isShow) {
        // Uses the cached field, so the module must already be looked up.
        IconManager.getInstance().iconModule.setSwitch(key, isShow);
    }
}
