/*
 * Contract for types that expose a string identifier through getId.
 */
package com.x1.voicerecord.xinterface;

public interface IDProtocol {
    String getId();
}
