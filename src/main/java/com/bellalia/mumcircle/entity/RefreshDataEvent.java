/*
 * Carries no fields, so its type alone is the whole message.
 */
package com.bellalia.mumcircle.entity;

public class RefreshDataEvent {

}
