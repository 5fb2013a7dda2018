/*
 * Runtime-retained field annotation holding a launch mode, SINGLEINSTANCE by default, and a full
 * name string, empty by default.
 */
package net.tsz.afinal.annotation.biz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BizInject {
    LaunchMode launchMode() default LaunchMode.SINGLEINSTANCE;
    String fullname() default "";

    public static enum LaunchMode {
        SINGLEINSTANCE,STANDARD
    }

}
