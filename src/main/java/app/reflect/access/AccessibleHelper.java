package app.reflect.access;

import app.lib.json.internal.AndroidVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflective members accessible. The implementation is chosen once from the platform version.
 */
public abstract class AccessibleHelper {

  /**
   * Chosen once at class load from the SDK level; below 9 the direct setAccessible call is used,
   * otherwise the module-aware helper.
   */
  public static final AccessibleHelper IMPL = AndroidVersion.sdkVersion < 9
      ? new SetAccessibleImpl()
      : new SetAccessibleModuleImpl();

  /**
   * Implementations must leave the given member usable through reflection regardless of its
   * declared visibility.
   */
  public abstract void makeAccessible(AccessibleObject field);
}
