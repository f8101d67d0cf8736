/*
 * Event payload holding a mode, an int type and a list of address book entries that starts out
 * empty.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.ArrayList;
import java.util.List;

public class AddressBookEvent {
    public String mode;

    public int type;

    public List<AddressBookModel> mList = new ArrayList<>();

}
