/*
 * Response carrying a friends list and a separate list of doctor friends.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.ArrayList;

public class ContactFriendResponse {

    public ArrayList<FriendsEntity> friendsList;
    public ArrayList<Doctor> doctorFriendsList;

}
