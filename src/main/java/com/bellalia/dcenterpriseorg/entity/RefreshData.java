/*
 * Empty class with no fields or methods of its own.
 */
package com.bellalia.dcenterpriseorg.entity;

public class RefreshData {
}
