/*
 * Runtime-retained method annotation naming the NetType a method requires; it defaults to AUTO and
 * is readable through reflection.
 */
package com.bellalia.yiyaorencommon.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetWork {
	NetType netType() default NetType.AUTO;
}
