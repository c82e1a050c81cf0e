/*
 * Type-level annotation carrying an optional name; SOURCE retention drops it from compiled class
 * files.
 */
package com.app.annotation.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface BaseElement {
    String name() default "";
}
