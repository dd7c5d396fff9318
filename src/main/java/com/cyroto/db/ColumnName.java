/*
 * Annotation that puts a string column name on a field; runtime retention lets reflection read it.
 */
package com.cyroto.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ColumnName {
    String value();
}
