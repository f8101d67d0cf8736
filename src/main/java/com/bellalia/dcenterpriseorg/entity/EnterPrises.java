/*
 * Company contact extended with an email address, nested org entries and an exception flag.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.ArrayList;

public class EnterPrises extends CompanyContactListEntity {

   
    public String emailAddress;


    public ArrayList<CompanyContactListEntity> orgInfo;

    public boolean existException;
}
