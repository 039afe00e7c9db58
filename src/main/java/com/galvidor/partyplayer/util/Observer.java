/*
 * Callback interface whose implementers react to an event in NotifyEvent.
 */
package com.galvidor.partyplayer.util;

public interface Observer {
    public void NotifyEvent();
}
