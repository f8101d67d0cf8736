/*
 * Empty marker event; MainContactFragment reloads its whole friend list on it.
 */
package com.bellalia.videolink.entity.event;

public class RefreshConteactEvent {
}
