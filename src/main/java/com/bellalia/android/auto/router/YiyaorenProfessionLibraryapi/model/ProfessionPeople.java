/*
 * Serializable holder for a person's picture file name, name, phone, user id and type.
 */
package com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model;

import java.io.Serializable;

public class ProfessionPeople implements Serializable{
    public String headPicFileName;
    public String name;
    public String telephone;
    public String userId;
    public String userType;
}
