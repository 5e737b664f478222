package app.reflect.access;

import java.lang.reflect.AccessibleObject;

/**
 * Access helper that calls {@link AccessibleObject#setAccessible} directly.
 */
public final class SetAccessibleImpl extends AccessibleHelper {
  @Override public void makeAccessible(AccessibleObject ao) {
    // Turns off Java access checks for this member so private fields and constructors can be used
    // reflectively.
    ao.setAccessible(true);
  }
}
