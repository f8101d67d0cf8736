// Stand-in for pqixing's modularization @LaunchActivity annotation (com.pqixing.annotation, not on Maven
// Central): marks a screen that a module's debug launcher lists by name; nothing reads it here.
package com.pqixing.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface LaunchActivity {
    String name() default "";
}
