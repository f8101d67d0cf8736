/*
 * Empty marker event; MainContactFragment marks its header with a red point.
 */
package com.bellalia.videolink.entity.event;

public class NewConteactEvent {
}
