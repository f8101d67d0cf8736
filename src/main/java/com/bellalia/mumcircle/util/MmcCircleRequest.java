/*
 * Hands the caller an empty CompanyDepment list through the callback, before returning it, then
 * returns that same list.
 */
package com.bellalia.mumcircle.util;

import android.content.Context;

import com.bellalia.dccommonlib.entity.CompanyDepment;

import java.util.ArrayList;

/**
 * 拟募群的请求信息
 */

public class MmcCircleRequest {
    public static ArrayList<CompanyDepment> getMyFriends(final Context context, final IgetRequestData requestData){
        ArrayList<CompanyDepment> departments=new ArrayList<>();

        // The callback runs at once on the calling thread, before this method returns.
        requestData.getData(departments);
    return departments;
    }


    public interface IgetRequestData  {
        void getData(Object o);
    }
}
