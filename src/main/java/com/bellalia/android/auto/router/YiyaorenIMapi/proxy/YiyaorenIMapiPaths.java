/*
 * Gives typed, chainable builders that open screens, fragments and a service by fixed route path
 * strings. Each nested builder holds one Bundle. A factory (create or one of the with overloads)
 * makes the builder, typed setters put extras under the class's public key constants and return
 * the same builder, and build, start or startForResult pass that Bundle with the THIS path to
 * DcRouter. The same getters let a receiving screen read its extras back by wrapping its own
 * Intent or Activity. The builders share no state with each other: each instance's Bundle is its
 * only state, so a separate chain is needed per navigation.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.bellalia.router.DcRouter;

/**
 * Holds no members of its own. Each nested class pairs one route path with the extras that route
 * uses, so callers never write the path or key strings by hand.
 */
public final class YiyaorenIMapiPaths {

    /**
     * Builder for the route in THIS with three extras: companyInfo and userIds as Serializable
     * values and groupId as a String.
     */
    public static final class IMGruopCreateActivity {
        /**
         * Every build, start and startForResult call of this class passes this string to
         * DcRouter.build, so editing it changes which route all three ask for.
         */
        public static final String THIS = "/imgruopcreateactivity1794341266/yiyaorenim/IMGruopCreateActivity";

        /**
         * The keys are public so a target that reads its extras straight from a Bundle can use the
         * same strings; if a key here and the reader's key differ, the reader sees the value as
         * absent.
         */
        public static final String COMPANYINFO = "companyInfo";
        public static final String GROUPID = "groupId";
        public static final String USERIDS = "userIds";

        /**
         * The builder's only state. After construction it is never null, so no setter or getter
         * needs a null check.
         */
        private Bundle bundle = null;

        /**
         * Private, so instances come only from create and the with overloads. A null bundle
         * becomes a fresh empty one, while a non-null bundle is kept as the same object, so later
         * setters write into the caller's bundle.
         */
        private IMGruopCreateActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * putSerializable replaces any earlier value under the key, so only the last call counts.
         * The returned builder is the same instance, which allows chaining.
         */
        public final IMGruopCreateActivity setCompanyInfo(java.io.Serializable object) {
            this.bundle.putSerializable(COMPANYINFO, object);
            return this;
        }

        /**
         * Returns null when the key is absent; the caller must cast to the concrete type it
         * expects.
         */
        public final java.io.Serializable getCompanyInfo() {
            return this.bundle.getSerializable(COMPANYINFO);
        }

        /**
         * Stored with putString; calling it twice keeps only the second value.
         */
        public final IMGruopCreateActivity setGroupId(String object) {
            this.bundle.putString(GROUPID, object);
            return this;
        }

        /**
         * Returns null if groupId was never set, or if the wrapped bundle holds a non-String value
         * under this key.
         */
        public final String getGroupId() {
            return this.bundle.getString(GROUPID);
        }

        /**
         * Any Serializable value is accepted and its type is not checked here, so sender and
         * reader must agree on it.
         */
        public final IMGruopCreateActivity setUserIds(java.io.Serializable object) {
            this.bundle.putSerializable(USERIDS, object);
            return this;
        }

        public final java.io.Serializable getUserIds() {
            return this.bundle.getSerializable(USERIDS);
        }

        /**
         * Starts an empty builder for the sending side.
         */
        public static IMGruopCreateActivity create() {
            return new IMGruopCreateActivity(null);
        }

        /**
         * Wraps the given bundle without copying it in this code, so reads reflect its contents
         * and setter calls change it.
         */
        public static IMGruopCreateActivity with(Bundle bundle) {
            return new IMGruopCreateActivity(bundle);
        }

        /**
         * A null intent, or one with no extras, gives a null bundle, which the constructor turns
         * into an empty one.
         */
        public static IMGruopCreateActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        /**
         * Lets a started screen read its own launch extras, e.g. with(this).getGroupId() inside
         * the target. A null activity yields an empty builder whose getters all return null.
         */
        public static IMGruopCreateActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Returns the Postcard without navigating, so the caller can change it further before
         * navigating.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        /**
         * Builds a new route request from THIS on each call and navigates with the given context.
         * The result comes back as an untyped Object for the caller to cast or ignore.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        /**
         * Passes the activity and requestCode on to navigation and returns nothing; the caller
         * must check for the same requestCode when the result arrives.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Same builder pattern as above, for a route with two String extras, canEdit and groupId.
     */
    public static final class YyrImSettingActivity {
        public static final String THIS = "/yyrimsettingactivity1910177961/yiyaorenim/yyr_imsetting_activity";

        public static final String CANEDIT = "canEdit";
        public static final String GROUPID = "groupId";

        private Bundle bundle = null;

        private YyrImSettingActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * canEdit is kept as a String, not a boolean. getCanEdit returns null if it was never set,
         * so the reader must handle that case as well as the string values.
         */
        public final YyrImSettingActivity setCanEdit(String object) {
            this.bundle.putString(CANEDIT, object);
            return this;
        }

        public final String getCanEdit() {
            return this.bundle.getString(CANEDIT);
        }

        public final YyrImSettingActivity setGroupId(String object) {
            this.bundle.putString(GROUPID, object);
            return this;
        }

        public final String getGroupId() {
            return this.bundle.getString(GROUPID);
        }

        /**
         * Starts from an empty bundle, so every getter returns null until its setter is called.
         */
        public static YyrImSettingActivity create() {
            return new YyrImSettingActivity(null);
        }

        public static YyrImSettingActivity with(Bundle bundle) {
            return new YyrImSettingActivity(bundle);
        }

        /**
         * Used on the receiving side to read canEdit and groupId from the launching intent.
         */
        public static YyrImSettingActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static YyrImSettingActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        /**
         * Each call builds a fresh request from THIS, so calling start twice navigates twice with
         * the same bundle.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Builder whose only extra is roomNum, stored as a String.
     */
    public static final class CompanyMeetingRoomsDetailsActivity {
        public static final String THIS = "/companymeetingroomsdetailsactivity_1073870441/yiyaorenim/CompanyMeetingRoomsDetailsActivity";

        public static final String ROOMNUM = "roomNum";

        private Bundle bundle = null;

        private CompanyMeetingRoomsDetailsActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * The value is stored as a String with no format check here; an empty string is kept as it
         * is and is not the same as null.
         */
        public final CompanyMeetingRoomsDetailsActivity setRoomNum(String object) {
            this.bundle.putString(ROOMNUM, object);
            return this;
        }

        public final String getRoomNum() {
            return this.bundle.getString(ROOMNUM);
        }

        public static CompanyMeetingRoomsDetailsActivity create() {
            return new CompanyMeetingRoomsDetailsActivity(null);
        }

        public static CompanyMeetingRoomsDetailsActivity with(Bundle bundle) {
            return new CompanyMeetingRoomsDetailsActivity(bundle);
        }

        public static CompanyMeetingRoomsDetailsActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        /**
         * A null activity falls through to an empty bundle, so getRoomNum returns null instead of
         * throwing.
         */
        public static CompanyMeetingRoomsDetailsActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Builder with a String companyId and an int type.
     */
    public static final class ManagerMeetingRoomListActivity {
        public static final String THIS = "/managermeetingroomlistactivity1572120662/yiyaorenim/ManagerMeetingRoomListActivity";

        public static final String COMPANYID = "companyId";
        public static final String TYPE = "type";

        private Bundle bundle = null;

        private ManagerMeetingRoomListActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public final ManagerMeetingRoomListActivity setCompanyId(String object) {
            this.bundle.putString(COMPANYID, object);
            return this;
        }

        public final String getCompanyId() {
            return this.bundle.getString(COMPANYID);
        }

        /**
         * Stored with putInt, so it is read back only through an int getter.
         */
        public final ManagerMeetingRoomListActivity setType(int object) {
            this.bundle.putInt(TYPE, object);
            return this;
        }

        /**
         * Returns 0 when type was never set, or when the key holds a value of another type. For
         * example, create().getType() gives 0, so a reader cannot tell an explicit 0 from a
         * missing value.
         */
        public final int getType() {
            return this.bundle.getInt(TYPE);
        }

        public static ManagerMeetingRoomListActivity create() {
            return new ManagerMeetingRoomListActivity(null);
        }

        public static ManagerMeetingRoomListActivity with(Bundle bundle) {
            return new ManagerMeetingRoomListActivity(bundle);
        }

        public static ManagerMeetingRoomListActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ManagerMeetingRoomListActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        /**
         * Same result-request flow as the other builders; the bundle sent carries companyId and
         * type if they were set.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Same two String keys and key values as YyrImSettingActivity but a different route path, so
     * one wrapped bundle can be read by either builder.
     */
    public static final class IMMessageActivity {
        public static final String THIS = "/immessageactivity1792221810/yiyaorenim/IMMessageActivity";

        public static final String CANEDIT = "canEdit";
        public static final String GROUPID = "groupId";

        private Bundle bundle = null;

        private IMMessageActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * Stored as a String like the other canEdit setters in this class set; getCanEdit returns
         * null when it is unset.
         */
        public final IMMessageActivity setCanEdit(String object) {
            this.bundle.putString(CANEDIT, object);
            return this;
        }

        public final String getCanEdit() {
            return this.bundle.getString(CANEDIT);
        }

        public final IMMessageActivity setGroupId(String object) {
            this.bundle.putString(GROUPID, object);
            return this;
        }

        public final String getGroupId() {
            return this.bundle.getString(GROUPID);
        }

        public static IMMessageActivity create() {
            return new IMMessageActivity(null);
        }

        public static IMMessageActivity with(Bundle bundle) {
            return new IMMessageActivity(bundle);
        }

        /**
         * An intent with no extras yields an empty builder, so getGroupId returns null.
         */
        public static IMMessageActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static IMMessageActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * A third route using the canEdit and groupId String keys; only THIS differs from the two
     * builders above.
     */
    public static final class YyrImGroupSettingActivity {
        public static final String THIS = "/yyrimgroupsettingactivity_1847351274/yiyaorenim/yyr_im_group_setting_activity";

        public static final String CANEDIT = "canEdit";
        public static final String GROUPID = "groupId";

        private Bundle bundle = null;

        private YyrImGroupSettingActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public final YyrImGroupSettingActivity setCanEdit(String object) {
            this.bundle.putString(CANEDIT, object);
            return this;
        }

        public final String getCanEdit() {
            return this.bundle.getString(CANEDIT);
        }

        public final YyrImGroupSettingActivity setGroupId(String object) {
            this.bundle.putString(GROUPID, object);
            return this;
        }

        public final String getGroupId() {
            return this.bundle.getString(GROUPID);
        }

        public static YyrImGroupSettingActivity create() {
            return new YyrImGroupSettingActivity(null);
        }

        public static YyrImGroupSettingActivity with(Bundle bundle) {
            return new YyrImGroupSettingActivity(bundle);
        }

        public static YyrImGroupSettingActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static YyrImGroupSettingActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Gives the Postcard unsent; navigation happens only when the caller triggers it.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Builder with the most extras: three Strings, two ints and two Serializable values, each
     * under its own key constant.
     */
    public static final class YyrTransmitGroupActivity {
        public static final String THIS = "/yyrtransmitgroupactivity70590412/yiyaorenim/YyrTransmitGroupActivity";

        public static final String CHATMESSAGEPOENTITY = "chatMessagePoEntity";
        public static final String DATA = "data";
        public static final String DATATYPE = "dataType";
        public static final String MSGINFO = "msgInfo";
        public static final String SENDFILEID = "sendFileId";
        public static final String SENDTYPE = "sendType";
        public static final String TYPE = "type";

        private Bundle bundle = null;

        private YyrTransmitGroupActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * data and dataType are independent String keys; setting one never sets or clears the
         * other.
         */
        public final YyrTransmitGroupActivity setData(String object) {
            this.bundle.putString(DATA, object);
            return this;
        }

        public final String getData() {
            return this.bundle.getString(DATA);
        }

        /**
         * Stored as a String; getSendFileId returns null when it is unset.
         */
        public final YyrTransmitGroupActivity setSendFileId(String object) {
            this.bundle.putString(SENDFILEID, object);
            return this;
        }

        public final String getSendFileId() {
            return this.bundle.getString(SENDFILEID);
        }

        public final YyrTransmitGroupActivity setDataType(String object) {
            this.bundle.putString(DATATYPE, object);
            return this;
        }

        public final String getDataType() {
            return this.bundle.getString(DATATYPE);
        }

        /**
         * sendType and type are separate int keys. Both read back as 0 when unset, so 0 should not
         * carry a meaning the reader needs to tell apart from a missing value.
         */
        public final YyrTransmitGroupActivity setSendType(int object) {
            this.bundle.putInt(SENDTYPE, object);
            return this;
        }

        public final int getSendType() {
            return this.bundle.getInt(SENDTYPE);
        }

        public final YyrTransmitGroupActivity setType(int object) {
            this.bundle.putInt(TYPE, object);
            return this;
        }

        public final int getType() {
            return this.bundle.getInt(TYPE);
        }

        /**
         * msgInfo and chatMessagePoEntity are both stored as Serializable. The reader must cast
         * each to the type the sender used, or the cast throws ClassCastException.
         */
        public final YyrTransmitGroupActivity setMsgInfo(java.io.Serializable object) {
            this.bundle.putSerializable(MSGINFO, object);
            return this;
        }

        public final java.io.Serializable getMsgInfo() {
            return this.bundle.getSerializable(MSGINFO);
        }

        public final YyrTransmitGroupActivity setChatMessagePoEntity(java.io.Serializable object) {
            this.bundle.putSerializable(CHATMESSAGEPOENTITY, object);
            return this;
        }

        public final java.io.Serializable getChatMessagePoEntity() {
            return this.bundle.getSerializable(CHATMESSAGEPOENTITY);
        }

        /**
         * Empty start point; the five other getters return null and the two int getters return 0
         * until set.
         */
        public static YyrTransmitGroupActivity create() {
            return new YyrTransmitGroupActivity(null);
        }

        public static YyrTransmitGroupActivity with(Bundle bundle) {
            return new YyrTransmitGroupActivity(bundle);
        }

        public static YyrTransmitGroupActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static YyrTransmitGroupActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Carries all seven extras that were set, in one bundle, to the route in THIS.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Route with no typed extras. Any extras it carries come only from the Bundle, Intent or
     * Activity passed to with.
     */
    public static final class CircleFragment {
        public static final String THIS = "/circlefragment567213920/yiyaorenim/com.bellalia.mumcircle/fragment/CircleFragment";

        private Bundle bundle = null;

        private CircleFragment(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static CircleFragment create() {
            return new CircleFragment(null);
        }

        /**
         * Because there are no setters, the bundle passed here is sent exactly as given.
         */
        public static CircleFragment with(Bundle bundle) {
            return new CircleFragment(bundle);
        }

        public static CircleFragment with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static CircleFragment with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        /**
         * Returns the navigation result as an Object; the caller decides what to cast it to.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Same builder as CircleFragment with no extras, for a different route path.
     */
    public static final class CircleMainActivity {
        public static final String THIS = "/circlemainactivity1638902008/yiyaorenim/CircleMainActivity";

        private Bundle bundle = null;

        private CircleMainActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static CircleMainActivity create() {
            return new CircleMainActivity(null);
        }

        public static CircleMainActivity with(Bundle bundle) {
            return new CircleMainActivity(bundle);
        }

        public static CircleMainActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static CircleMainActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        /**
         * With create, the bundle sent is empty; pass a prepared bundle to with to send extras.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Builder for a fragment path, with a String requestType and a Serializable
     * peopleOftenContact.
     */
    public static final class CircleMainFragment {
        public static final String THIS = "/circlemainfragment1644599353/yiyaorenim/com.bellalia.mumcircle/fragment/CircleMainFragment";

        public static final String PEOPLEOFTENCONTACT = "peopleOftenContact";
        public static final String REQUESTTYPE = "requestType";

        private Bundle bundle = null;

        private CircleMainFragment(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * Stored as a String; getRequestType returns null if it was never set.
         */
        public final CircleMainFragment setRequestType(String object) {
            this.bundle.putString(REQUESTTYPE, object);
            return this;
        }

        public final String getRequestType() {
            return this.bundle.getString(REQUESTTYPE);
        }

        /**
         * Any Serializable is accepted and getPeopleOftenContact returns it uncast, so the reader
         * needs to know the concrete type.
         */
        public final CircleMainFragment setPeopleOftenContact(java.io.Serializable object) {
            this.bundle.putSerializable(PEOPLEOFTENCONTACT, object);
            return this;
        }

        public final java.io.Serializable getPeopleOftenContact() {
            return this.bundle.getSerializable(PEOPLEOFTENCONTACT);
        }

        public static CircleMainFragment create() {
            return new CircleMainFragment(null);
        }

        public static CircleMainFragment with(Bundle bundle) {
            return new CircleMainFragment(bundle);
        }

        public static CircleMainFragment with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static CircleMainFragment with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        /**
         * Passes the bundle with requestType and peopleOftenContact, if set, to navigation and
         * returns the result as Object.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }

    /**
     * Unlike the other nested classes, this one has no constructor, factories or setters; its two
     * static methods look up the route and name its type.
     */
    public static final class IImServices {
        public static final String THIS = "/iimservices_1789201717/yiyaorenim/IImServices";

        private Bundle bundle = null;

        /**
         * The interface has the same simple name as this nested class, so it is written with its
         * full package path. The navigation result is cast to that interface: a null result stays
         * null, and an object of another type throws ClassCastException.
         */
        public static com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices navigation() {
            return (com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices) DcRouter.build(THIS).navigation();
        }

        /**
         * Returns the interface's class object, not this nested class, for callers that need the
         * type without navigating.
         */
        public static Class targetClass() {
            return com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices.class;
        }
    }

    /**
     * Builder with no extras for another fragment path; it works the same way as CircleFragment.
     */
    public static final class MessageFragment {
        public static final String THIS = "/messagefragment_1847982249/yiyaorenim/fragment_message";

        private Bundle bundle = null;

        private MessageFragment(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static MessageFragment create() {
            return new MessageFragment(null);
        }

        public static MessageFragment with(Bundle bundle) {
            return new MessageFragment(bundle);
        }

        public static MessageFragment with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static MessageFragment with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Returns the unsent Postcard for this fragment path with whatever the wrapped bundle
         * holds.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(this.bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(this.bundle).navigation(context);
        }

        /**
         * Like every other builder here, builds a new request from THIS and sends the same bundle,
         * with the activity and requestCode passed straight through.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(this.bundle).navigation(activity, requestCode);
        }
    }
}
