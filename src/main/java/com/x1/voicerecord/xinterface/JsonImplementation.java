/*
 * Runtime-retained annotation, visible through reflection, whose single attribute idJsonKey
 * defaults to "id".
 */
package com.x1.voicerecord.xinterface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonImplementation {
    String idJsonKey() default "id";
}
