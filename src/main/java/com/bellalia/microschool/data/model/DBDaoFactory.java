/*
 * Keeps one process-wide WXTDBHelper and hands out ORMLite Dao objects for the database entity
 * classes. The instance is built on the first getInstance call. Each getter then asks that same
 * helper for the Dao of its class and lets any SQLException reach the caller.
 */
package com.bellalia.microschool.data.model;

import android.content.Context;

import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.ReplyMessage;
import com.bellalia.microschool.data.db.UserGuideInfo;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTDBHelper;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DBDaoFactory {
    /**
     * Assigned once inside the synchronized getInstance and never reset.
     */
    private volatile static DBDaoFactory dbDaoFactory;
    /**
     * Created by the constructor and shared by every getter below.
     */
    private volatile WXTDBHelper wxtdbHelper;

    private DBDaoFactory(Context context){
        wxtdbHelper = new WXTDBHelper(context);
    }
    /**
     * Only the first call's Context is used; later calls return the same instance and ignore
     * theirs. Because the method is synchronized, two threads making the first call cannot build
     * two helpers.
     */
    public static synchronized DBDaoFactory getInstance(Context context) {
        if (dbDaoFactory == null) {
            dbDaoFactory = new DBDaoFactory(context);
        }
        return dbDaoFactory;
    }

    /**
     * Every getter here keys its Dao by String, except getUserGuideDao, which keys by Integer.
     */
    public Dao<MicroSchoolUser,String> getMSUserDao() throws SQLException {
        return wxtdbHelper.getDao(MicroSchoolUser.class);

    }

    public Dao<WXTMessage,String> getWXTMessageDao() throws SQLException {
        return wxtdbHelper.getDao(WXTMessage.class);
    }

    public Dao<WXTMessageContent,String> getMessageContentDao() throws SQLException {
        return wxtdbHelper.getDao(WXTMessageContent.class);
    }

    public Dao<FileMessage,String> getFileMessageDao() throws SQLException {
        return wxtdbHelper.getDao(FileMessage.class);
    }

    public Dao<ImageMessage,String> getImageMessageDao() throws SQLException {
        return wxtdbHelper.getDao(ImageMessage.class);
    }

    public Dao<VideoMessage,String> getVideoMessageDao() throws SQLException {
        return wxtdbHelper.getDao(VideoMessage.class);
    }

    public Dao<VoiceMessage,String> getVoiceMessageDao()throws SQLException{
        return wxtdbHelper.getDao(VoiceMessage.class);
    }

    public Dao<ReplyMessage,String> getReplyMessageDao()throws SQLException{
        return wxtdbHelper.getDao(ReplyMessage.class);
    }

    public Dao<Discuss,String> getDiscussDao()throws SQLException{
        return wxtdbHelper.getDao(Discuss.class);
    }

    /**
     * The only Dao keyed by Integer, so lookups through it need Integer ids.
     */
    public Dao<UserGuideInfo, Integer > getUserGuideDao() throws SQLException {
        return wxtdbHelper.getDao(UserGuideInfo.class);
    }
}
