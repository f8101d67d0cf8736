/*
 * One search hit: id, name, head picture file name, a friend-request flag, an int status and
 * Doctor details.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;

public class YyrPlSearchDoctor {
    public String id;
    public String name;
    public String headPicFileName;
    public boolean friendApply;
    public int status;
    public Doctor doctor;

}
