/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

public class ImChooseFileEvent {
}
