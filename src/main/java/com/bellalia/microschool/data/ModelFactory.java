/*
 * Static factory for the module's data models. Course, local-file and user models are built new on
 * each call, and the database DAO factory is fetched for the application context. The local
 * contact model is supplied from outside through init and stays null until then.
 */
package com.bellalia.microschool.data;

import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.model.CourseModelImpl;
import com.bellalia.microschool.data.model.DBDaoFactory;
import com.bellalia.microschool.data.model.LocalContactModel;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.model.LocalFileModelImpl;
import com.bellalia.microschool.data.model.UserModel;
import com.bellalia.microschool.data.model.UserModelImpl;

public class ModelFactory
{
    /**
     * Set only by init; the last call wins, and the getter returns null before any call.
     */
    private static LocalContactModel sLocalContactModel;

    /**
     * No caching: each call returns a separate instance.
     */
    public static CourseModelImpl createCourseModel()
    {
        return new CourseModelImpl();
    }

    public static LocalFileModel createLocalFileModel()
    {
        return new LocalFileModelImpl();
    }

    public static void init(LocalContactModel model)
    {
        sLocalContactModel = model;
    }

    public static LocalContactModel getsLocalContactModel()
    {
        return sLocalContactModel;
    }

    public static DBDaoFactory getDBModel()
    {
        // Always passes the application context, never an activity, to DBDaoFactory.getInstance.
        return DBDaoFactory.getInstance(MicroSchool.getApplicationContext());
    }

    public static UserModel createUserModel()
    {
        return new UserModelImpl();
    }
}
