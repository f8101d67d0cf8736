/*
 * Builds the create-company web page URL on the environment's base address; the first package
 * prefix checked adds "?product=sxt", the second adds no query, and any other ends with an empty
 * "?product=".
 */
package com.bellalia.yiyaorencommon.utils;

import com.bellalia.common.AppConfig;
import com.bellalia.yiyaorencommon.YyrCommonLike;

public class ProductUtils {


    public static  String getDiffCreateCompanyUrl(){
        String packageName  = YyrCommonLike.getInstance().getApplication().getPackageName();
        String product = "?product=";
        if (packageName.startsWith("com.chinamediportal.videolink")) {
            product=product+"sxt";
        } else if(packageName.startsWith("com.yude.jieyao")){
                 product="";
        }
        return AppConfig.getEnvi() +"/mum/web/h5/app/dist/createCompany.html"+product;
    }
}
