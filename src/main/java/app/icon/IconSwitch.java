package app.icon;

public class IconSwitch {
    public static void setSwitch(String key, boolean isShow) {
        // Looks the module up like the other icon calls, and does nothing when none is found.
        IconModule module = IconManager.getInstance().getIconModule();
        if (module != null) {
            module.setSwitch(key, isShow);
        }
    }
}
