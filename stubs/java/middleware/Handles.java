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
}
