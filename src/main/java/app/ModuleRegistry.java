/*
 * Holds the app's modules by name in one shared registry; init builds a new registry whose only
 * entry is "icon", a FloatingIconModule for the given Activity.
 */
package app;

import android.app.Activity;
import app.icon.FloatingIconModule;
import java.util.HashMap;
import java.util.Map;

public class ModuleRegistry {
    /**
     * volatile so that a registry published by init is seen from other threads; getInstance
     * returns null before init.
     */
    private static volatile ModuleRegistry instance = null;
    private final Map<String, Module> modules = new HashMap<>();

    public static ModuleRegistry getInstance() {
        return instance;
    }

    /**
     * Each call replaces the registry and creates a new icon module; the previous registry is no
     * longer reachable through getInstance.
     */
    public static ModuleRegistry init(Activity activity) {
        ModuleRegistry registry = new ModuleRegistry();
        registry.modules.put("icon", new FloatingIconModule(activity));
        instance = registry;
        return registry;
    }

    public Module getModule(String name) {
        // Returns null for any name other than "icon".
        return modules.get(name);
    }
}
