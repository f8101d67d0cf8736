package bellalia.aspectjx.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a click handler for click tracking. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Track {
}
