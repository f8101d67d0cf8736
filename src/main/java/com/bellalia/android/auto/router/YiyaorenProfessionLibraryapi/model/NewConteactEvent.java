/*
 * An instance carries no data; only its type distinguishes it.
 */
package com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model;

public class NewConteactEvent {
}
