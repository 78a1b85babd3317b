package com.x1.voicerecord.xinterface;

public @interface JsonImplementation {
    String idJsonKey() default "id";
}
