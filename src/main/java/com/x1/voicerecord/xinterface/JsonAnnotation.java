/*
 * Runtime-retained annotation, readable through reflection, that carries JSON mapping options,
 * each with a default.
 */
package com.x1.voicerecord.xinterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAnnotation {
    String jsonKey() default "";
    /**
     * Void.class is the default, meaning no list item type was given.
     */
    Class<?> listItem() default Void.class;
    String getJsonKeyMethod() default "";
    boolean checkFieldNull() default false;
    boolean buildItem() default false;
}
