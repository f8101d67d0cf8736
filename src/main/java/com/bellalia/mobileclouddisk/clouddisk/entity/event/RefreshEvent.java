/*
 * Event with no fields or methods, so an instance carries nothing beyond its class.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity.event;

public class RefreshEvent {
}
