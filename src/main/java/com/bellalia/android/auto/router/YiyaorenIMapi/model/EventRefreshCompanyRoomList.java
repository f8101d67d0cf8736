/*
 * An empty marker class whose instances carry no data, so only its type distinguishes it.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.model;

public class EventRefreshCompanyRoomList {
}
