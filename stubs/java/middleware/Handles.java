// Stand-in for the bank's middleware server: marks a handler method for one (action, subAction).
package middleware;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a method {@code Reply name(Call call)} of a handler class (see Actions) to answer the
 * requests whose inner JSON has this action and subAction. subAction defaults to the action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Handles {
    String action();

    String subAction() default "";

    /** Whether the action needs a live session; without one the server answers "09", the method does not run. */
    boolean session() default false;

    /**
     * Whether the action is for a customer of the bank (the session's, or else the mobile number's);
     * for none the server answers "01" and the method does not run.
     */
    boolean customer() default false;
}
