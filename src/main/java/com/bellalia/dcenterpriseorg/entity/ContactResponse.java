/*
 * Contact sync response with its generation time, a URL, friend and doctor lists, updated company
 * contacts, and the company id.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.ArrayList;

public class ContactResponse {

    public long produceTime;
    public String url;
    public ArrayList<FriendsEntity> friendsList;
    public ArrayList<Doctor> doctorFriendsList;
    public ArrayList<CompanyContactListEntity> updatedList;
    //公司id
    public String orgId;
}
