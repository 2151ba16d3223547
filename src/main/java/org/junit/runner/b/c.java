/*
 * Type annotation kept at runtime; d registers a listener whose class carries it directly instead
 * of wrapping it in n.
 */
package org.junit.runner.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface c {

}
