package app.reflect.access;

import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflective members accessible. The implementation is chosen once from the platform version.
 */
public abstract class AccessibleHelper {

  /**
   * Chosen once at class load from the Java version; below 9 the direct setAccessible call is used,
   * otherwise the module-aware helper (Gson's, which on Java 9 and later is its Unsafe-based
   * accessor).
   */
  public static final AccessibleHelper IMPL = JavaVersion.getMajorJavaVersion() < 9
      ? new SetAccessibleImpl()
      : new AccessibleHelper() {
          @Override public void makeAccessible(AccessibleObject ao) {
            ReflectionAccessor.getInstance().makeAccessible(ao);
          }
        };

  /**
   * Implementations must leave the given member usable through reflection regardless of its
   * declared visibility.
   */
  public abstract void makeAccessible(AccessibleObject field);
}
