/*
 * An annotation kept at run time, so its description can be read by reflection from the annotated
 * method or type.
 */
package com.bellalia.common.media.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a click method with a description. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ScanPackageOrClass {
    // Empty when not given.
    String des() default "";
}
