/*
 * Gives callers typed builders for opening pages of the profession module through the router, and
 * for reading back the arguments those pages receive. Each nested class pairs one route path
 * constant, THIS, with a Bundle of extras. A static factory (create or one of the with overloads)
 * makes the holder, chained setters write keys into the Bundle, and build, start or startForResult
 * pass THIS and the Bundle to DcRouter. On the receiving side, with(activity) wraps the incoming
 * intent's extras so the getters return what the sender set. Sender and receiver agree only
 * through the key constants, so a mismatched key yields null or 0 instead of failing.
 */
package com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.bellalia.router.DcRouter;

import java.io.Serializable;

/**
 * Serves only as a namespace: everything inside is a static nested builder, and being final it
 * cannot be subclassed.
 */
public final class YiyaorenProfessionLibraryapiPaths {
   /**
    * Builder for the doctor detail route, whose one argument is the user id under USERID; e.g. a
    * sender calls DOCTOR_DETAIL_ACTIVITY.create().setUserId(id).start(context), and a receiving
    * activity reads it with DOCTOR_DETAIL_ACTIVITY.with(this).getUserId().
    */
   public static final class DOCTOR_DETAIL_ACTIVITY {
      /**
       * 我的医生详情页路径
       */
      public static final String THIS = "/doctor_detail_activity_1324347363com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlDoctorDetailInfoActivity";

      /**
       * 医生详情页 用户id
       */
      public static final String USERID = "userId";
      /**
       * The constructor replaces null with an empty Bundle, so after construction this is never
       * null and setters and getters need no null checks.
       */
      private Bundle bundle = null;

      /**
       * Private, so the only ways in are create and the with overloads. A non-null bundle is kept
       * as the same object, so setters on this holder also write into the caller's Bundle.
       */
      private DOCTOR_DETAIL_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      /**
       * Starts from an empty Bundle; this is the sending-side entry before chaining setters.
       */
      public static DOCTOR_DETAIL_ACTIVITY create(){
         return new DOCTOR_DETAIL_ACTIVITY(null);
      }

      /**
       * Wraps an existing Bundle, such as fragment arguments; null falls back to an empty Bundle,
       * so every getter then returns null.
       */
      public static DOCTOR_DETAIL_ACTIVITY with(Bundle bundle){
         return new DOCTOR_DETAIL_ACTIVITY(bundle);
      }

      /**
       * An intent that is null, or that has no extras, ends up as an empty Bundle rather than
       * causing a failure.
       */
      public static DOCTOR_DETAIL_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      /**
       * Receiving-side entry: goes through the activity's launching intent to with(Intent), so the
       * getters recover what the sender put in. A null activity gives an empty holder.
       */
      public static DOCTOR_DETAIL_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      /**
       * Returns the postcard without navigating, so the caller can add more routing options before
       * calling navigation itself. Each call builds a new postcard from THIS and the current
       * Bundle.
       */
      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      /**
       * Navigates at once with the current extras, so every setter must run before this call for
       * its value to be part of this navigation.
       */
      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      /**
       * Takes an Activity and a request code so the launched page's result is delivered back to
       * that activity's onActivityResult with the same requestCode; unlike start it returns
       * nothing.
       */
      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * Stores the id under USERID and returns this so calls can be chained; a null id reads back
       * as null.
       */
      public final DOCTOR_DETAIL_ACTIVITY setUserId(String userId){
         bundle.putString(USERID, userId);
         return this;
      }

      /**
       * Returns null when no id was set, e.g. for a holder made by create() or from an intent
       * without extras.
       */
      public final String getUserId(){
         return bundle.getString(USERID);
      }
   }

   /**
    * Builder for the colleague detail route. Its USERID is the same string "userId" as in
    * DOCTOR_DETAIL_ACTIVITY, so a Bundle filled through either class can be read through the
    * other.
    */
   public static final class COLLEAGHE_DETAIL_ACTIVITY {
      /**
       * 我的同行详情页路径
       */
      public static final String THIS = "/colleaghe_detail_activity294974202com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSameTradeDetailInfoActivity";

      /**
       * 同行详情页 用户id
       */
      public static final String USERID = "userId";
      private Bundle bundle = null;

      private COLLEAGHE_DETAIL_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static COLLEAGHE_DETAIL_ACTIVITY create(){
         return new COLLEAGHE_DETAIL_ACTIVITY(null);
      }

      public static COLLEAGHE_DETAIL_ACTIVITY with(Bundle bundle){
         return new COLLEAGHE_DETAIL_ACTIVITY(bundle);
      }

      public static COLLEAGHE_DETAIL_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static COLLEAGHE_DETAIL_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * A second value under USERID replaces the first, because the Bundle keeps one value per
       * key; setUserId("a").setUserId("b") leaves getUserId() returning "b".
       */
      public final COLLEAGHE_DETAIL_ACTIVITY setUserId(String userId){
         bundle.putString(USERID, userId);
         return this;
      }

      public final String getUserId(){
         return bundle.getString(USERID);
      }
   }

   /**
    * Builder for the people fragment route. It declares no argument keys, so its Bundle only
    * carries what a caller passes in through the with overloads.
    */
   public static final class PROFESSION_FRAGEMENT {
      /**
       * 人脉 Fragment 路径
       */
      public static final String THIS = "/profession_fragement1216149742com/bellalia/yiyaorenProfessionLibrary/ui/YiyaorenBaseAppPeopleFragment";
      private Bundle bundle = null;

      private PROFESSION_FRAGEMENT(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static PROFESSION_FRAGEMENT create(){
         return new PROFESSION_FRAGEMENT(null);
      }

      public static PROFESSION_FRAGEMENT with(Bundle bundle){
         return new PROFESSION_FRAGEMENT(bundle);
      }

      public static PROFESSION_FRAGEMENT with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static PROFESSION_FRAGEMENT with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      /**
       * For a fragment route this is the usual entry, since the caller needs the object that the
       * postcard's navigation yields.
       */
      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      /**
       * With ARouter, navigating to a route registered as a fragment creates and returns the
       * fragment object rather than displaying it, so the caller casts the returned Object and
       * attaches it.
       */
      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      /**
       * Because this method is void, any object the navigation yields is dropped; use start or
       * build when that object is needed.
       */
      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the colleague selection route, carrying the people already selected, several int
    * options and a title. Unset int extras read as 0, so the receiver sees 0 for every option the
    * sender skipped.
    */
   public static final class PROFESSION_SELECT_COLLEAGUE {
      /**
       * 选择同行
       */
      public static final String THIS = "/profession_select_colleague_1937078033com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSelectFriendOrTeamActivivity";

      /**
       * 已选择的同行
       */
      public static final String PEOPLESELECTED = "peopleSelected";

      /**
       * int 选择时是否展示好友横向列表
       */
      public static final String NOTSHOWSELECTH = "notshowselecth";

      /**
       * int 选择类型
       */
      public static final String SELECTSELFTYPE = "selectSelfType";

      /**
       * int 选择类型
       */
      public static final String SELECTOTHERTYPE = "selectOtherType";

      /**
       * String 标题
       */
      public static final String TITLE = "title";

      /**
       * int 选择群组还是显示人脉选择
       */
      public static final String NOTSHOWCIRCLE = "notshowcircle";

      /**
       * int 是否直接打开详情界面
       */
      public static final String TODETAIL = "todetail";
      /**
       * Holds all seven extras of this route; every getter below reads from it and every setter
       * writes into it.
       */
      private Bundle bundle = null;

      private PROFESSION_SELECT_COLLEAGUE(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static PROFESSION_SELECT_COLLEAGUE create(){
         return new PROFESSION_SELECT_COLLEAGUE(null);
      }

      public static PROFESSION_SELECT_COLLEAGUE with(Bundle bundle){
         return new PROFESSION_SELECT_COLLEAGUE(bundle);
      }

      public static PROFESSION_SELECT_COLLEAGUE with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static PROFESSION_SELECT_COLLEAGUE with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * The value must be Serializable for the Bundle to carry it to the launched page, and so
       * must every object it refers to, or writing it into the launch intent fails at runtime.
       */
      public final PROFESSION_SELECT_COLLEAGUE setPeopleSelected(Serializable peopleSelected){
         bundle.putSerializable(PEOPLESELECTED, peopleSelected);
         return this;
      }

      /**
       * Returns the stored object typed as Serializable; the caller casts it back to its real type
       * and gets null if the sender set nothing.
       */
      public final Serializable getPeopleSelected(){
         return bundle.getSerializable(PEOPLESELECTED);
      }

      /**
       * Stored as an int. An unset value reads back as 0, so 0 is what the receiver sees by
       * default.
       */
      public final PROFESSION_SELECT_COLLEAGUE setNotshowselecth(int notshowselecth){
         bundle.putInt(NOTSHOWSELECTH, notshowselecth);
         return this;
      }

      /**
       * getInt returns 0 when the key is missing or holds a non-int value, so an explicit 0 cannot
       * be told apart from an absent entry.
       */
      public final int getNotshowselecth(){
         return bundle.getInt(NOTSHOWSELECTH);
      }

      /**
       * SELECTSELFTYPE and SELECTOTHERTYPE are separate keys, so both values are carried side by
       * side. PROFESSION_SELECT_DOCTOR uses the same two key strings.
       */
      public final PROFESSION_SELECT_COLLEAGUE setSelectSelfType(int selectSelfType){
         bundle.putInt(SELECTSELFTYPE, selectSelfType);
         return this;
      }

      public final int getSelectSelfType(){
         return bundle.getInt(SELECTSELFTYPE);
      }

      public final PROFESSION_SELECT_COLLEAGUE setSelectOtherType(int selectOtherType){
         bundle.putInt(SELECTOTHERTYPE, selectOtherType);
         return this;
      }

      public final int getSelectOtherType(){
         return bundle.getInt(SELECTOTHERTYPE);
      }

      public final PROFESSION_SELECT_COLLEAGUE setNotshowcircle(int notshowcircle){
         bundle.putInt(NOTSHOWCIRCLE, notshowcircle);
         return this;
      }

      public final int getNotshowcircle(){
         return bundle.getInt(NOTSHOWCIRCLE);
      }

      /**
       * Follows the same int rule: setTodetail(1) makes getTodetail() return 1, while a new holder
       * returns 0.
       */
      public final PROFESSION_SELECT_COLLEAGUE setTodetail(int todetail){
         bundle.putInt(TODETAIL, todetail);
         return this;
      }

      public final int getTodetail(){
         return bundle.getInt(TODETAIL);
      }

      /**
       * TITLE is the only String extra of this route; an unset title reads back as null.
       */
      public final PROFESSION_SELECT_COLLEAGUE setTitle(String title){
         bundle.putString(TITLE, title);
         return this;
      }

      public final String getTitle(){
         return bundle.getString(TITLE);
      }
   }

   /**
    * Builder for the doctor selection route. It reuses three key strings of
    * PROFESSION_SELECT_COLLEAGUE, so a Bundle prepared for one selector carries the selected
    * people and both type values in a form the other can read.
    */
   public static final class PROFESSION_SELECT_DOCTOR {
      /**
       * 选择医生
       */
      public static final String THIS = "/profession_select_doctor_1861764161com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSelectDoctorActivity";

      /**
       * 已选择的医生
       */
      public static final String PEOPLESELECTED = "peopleSelected";

      /**
       * int 选择类型
       */
      public static final String SELECTSELFTYPE = "selectSelfType";

      /**
       * int 选择类型
       */
      public static final String SELECTOTHERTYPE = "selectOtherType";
      private Bundle bundle = null;

      private PROFESSION_SELECT_DOCTOR(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static PROFESSION_SELECT_DOCTOR create(){
         return new PROFESSION_SELECT_DOCTOR(null);
      }

      public static PROFESSION_SELECT_DOCTOR with(Bundle bundle){
         return new PROFESSION_SELECT_DOCTOR(bundle);
      }

      public static PROFESSION_SELECT_DOCTOR with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static PROFESSION_SELECT_DOCTOR with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * The same serializable requirement as the colleague selector applies to the selected people
       * stored here.
       */
      public final PROFESSION_SELECT_DOCTOR setPeopleSelected(Serializable peopleSelected){
         bundle.putSerializable(PEOPLESELECTED, peopleSelected);
         return this;
      }

      public final Serializable getPeopleSelected(){
         return bundle.getSerializable(PEOPLESELECTED);
      }

      public final PROFESSION_SELECT_DOCTOR setSelectSelfType(int selectSelfType){
         bundle.putInt(SELECTSELFTYPE, selectSelfType);
         return this;
      }

      public final int getSelectSelfType(){
         return bundle.getInt(SELECTSELFTYPE);
      }

      /**
       * Independent of SELECTSELFTYPE: setting one leaves the other unchanged, at 0 if it was
       * never set.
       */
      public final PROFESSION_SELECT_DOCTOR setSelectOtherType(int selectOtherType){
         bundle.putInt(SELECTOTHERTYPE, selectOtherType);
         return this;
      }

      public final int getSelectOtherType(){
         return bundle.getInt(SELECTOTHERTYPE);
      }
   }

   /**
    * Builder for the team detail route. It is keyed by the team id under TEAMID, not by a user id.
    */
   public static final class TEAM_DETAIL_ACTIVITY {
      /**
       * 群组详情页路径
       */
      public static final String THIS = "/team_detail_activity332302683com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlDepartmentDetailActivity";

      /**
       * 群组详情页 群组id
       */
      public static final String TEAMID = "teamId";
      private Bundle bundle = null;

      private TEAM_DETAIL_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static TEAM_DETAIL_ACTIVITY create(){
         return new TEAM_DETAIL_ACTIVITY(null);
      }

      /**
       * Passing another holder's Bundle reuses that same object, so setTeamId here also changes
       * what that holder's build or start would send.
       */
      public static TEAM_DETAIL_ACTIVITY with(Bundle bundle){
         return new TEAM_DETAIL_ACTIVITY(bundle);
      }

      public static TEAM_DETAIL_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static TEAM_DETAIL_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * The parameter is named id but is stored under TEAMID, which is the key getTeamId reads.
       */
      public final TEAM_DETAIL_ACTIVITY setTeamId(String id){
         bundle.putString(TEAMID, id);
         return this;
      }

      public final String getTeamId(){
         return bundle.getString(TEAMID);
      }
   }

   /**
    * Builder for the contact list fragment route; it has no argument keys of its own.
    */
   public static final class ContactListFragment {
      /**
       * 我的同行
       */
      public static final String THIS = "/contactlistfragment1312655662com/dachen/yiyaorenProfessionLibrary/ui/fragment/YyrPlContactListFragment";
      private Bundle bundle = null;

      private ContactListFragment(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static ContactListFragment create(){
         return new ContactListFragment(null);
      }

      public static ContactListFragment with(Bundle bundle){
         return new ContactListFragment(bundle);
      }

      public static ContactListFragment with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static ContactListFragment with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      /**
       * Returns the postcard so the caller finishes navigation itself and keeps whatever object
       * that navigation returns.
       */
      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the QR code scanner route. It declares no argument keys, so the holder only
    * forwards extras given through the with overloads.
    */
   public static final class PL_QRCODE_SCANNER_ACTIVITY {
      /**
       * 二维码扫描
       */
      public static final String THIS = "/pl_qrcode_scanner_activity1888001950com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlQRCodeScannerActivity";
      private Bundle bundle = null;

      private PL_QRCODE_SCANNER_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static PL_QRCODE_SCANNER_ACTIVITY create(){
         return new PL_QRCODE_SCANNER_ACTIVITY(null);
      }

      public static PL_QRCODE_SCANNER_ACTIVITY with(Bundle bundle){
         return new PL_QRCODE_SCANNER_ACTIVITY(bundle);
      }

      public static PL_QRCODE_SCANNER_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static PL_QRCODE_SCANNER_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      /**
       * requestCode identifies this launch in the caller's onActivityResult, so it must differ
       * from other request codes that the same activity uses.
       */
      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the say-hello and add-friend route. Like the detail routes, it passes the target
    * user under USERID.
    */
   public static final class SAYHELLO_ADDFRIEND {
      /**
       * 打招呼添加好友界面
       */
      public static final String THIS = "/sayhello_addfriend1082723303com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSayHelloActivity";

      /**
       * 打招呼添加好友界面 用户id
       */
      public static final String USERID = "userId";
      private Bundle bundle = null;

      private SAYHELLO_ADDFRIEND(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static SAYHELLO_ADDFRIEND create(){
         return new SAYHELLO_ADDFRIEND(null);
      }

      public static SAYHELLO_ADDFRIEND with(Bundle bundle){
         return new SAYHELLO_ADDFRIEND(bundle);
      }

      public static SAYHELLO_ADDFRIEND with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static SAYHELLO_ADDFRIEND with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      public final SAYHELLO_ADDFRIEND setUserId(String userId){
         bundle.putString(USERID, userId);
         return this;
      }

      public final String getUserId(){
         return bundle.getString(USERID);
      }
   }

   /**
    * Builder for the route listing teams that invited the current user; it carries no extras of
    * its own.
    */
   public static final class INVITE_ME_TO_TEAM_ACTIVITY {
      /**
       * 邀请我的群组界面
       */
      public static final String THIS = "/invite_me_to_team_activity_497079938com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlAllInviteToTeamActivity";
      private Bundle bundle = null;

      private INVITE_ME_TO_TEAM_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static INVITE_ME_TO_TEAM_ACTIVITY create(){
         return new INVITE_ME_TO_TEAM_ACTIVITY(null);
      }

      public static INVITE_ME_TO_TEAM_ACTIVITY with(Bundle bundle){
         return new INVITE_ME_TO_TEAM_ACTIVITY(bundle);
      }

      public static INVITE_ME_TO_TEAM_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static INVITE_ME_TO_TEAM_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the route of pending invitations sent by the user. The team id is passed under
    * ID, whose string is "id".
    */
   public static final class INVITE_OTHER_TO_TEAM_ACTIVITY {
      /**
       * 我邀请待确认的界面
       */
      public static final String THIS = "/invite_other_to_team_activity_482175150com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlTeamMembersWaitVerifyActivity";

      /**
       * 我邀请待确认的界面 群id
       */
      public static final String ID = "id";
      private Bundle bundle = null;

      private INVITE_OTHER_TO_TEAM_ACTIVITY(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static INVITE_OTHER_TO_TEAM_ACTIVITY create(){
         return new INVITE_OTHER_TO_TEAM_ACTIVITY(null);
      }

      public static INVITE_OTHER_TO_TEAM_ACTIVITY with(Bundle bundle){
         return new INVITE_OTHER_TO_TEAM_ACTIVITY(bundle);
      }

      public static INVITE_OTHER_TO_TEAM_ACTIVITY with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static INVITE_OTHER_TO_TEAM_ACTIVITY with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * The key here is "id", not the "teamId" that TEAM_DETAIL_ACTIVITY uses, so an id moved
       * between these two holders must be read from one and set on the other explicitly.
       */
      public final INVITE_OTHER_TO_TEAM_ACTIVITY setId(String id){
         bundle.putString(ID, id);
         return this;
      }

      public final String getId(){
         return bundle.getString(ID);
      }
   }

   /**
    * Builder for the add-colleague route; it declares no argument keys.
    */
   public static final class YyrPlAddSameTradeActivity {
      /**
       * 添加同行路径
       */
      public static final String THIS = "/yyrpladdsametradeactivity191761178com/dachen/yiyaorenProfessionLibrary/ui/activity/YyrPlAddSameTradeActivity";
      private Bundle bundle = null;

      private YyrPlAddSameTradeActivity(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static YyrPlAddSameTradeActivity create(){
         return new YyrPlAddSameTradeActivity(null);
      }

      public static YyrPlAddSameTradeActivity with(Bundle bundle){
         return new YyrPlAddSameTradeActivity(bundle);
      }

      public static YyrPlAddSameTradeActivity with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static YyrPlAddSameTradeActivity with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the friend invitation list route, also without argument keys.
    */
   public static final class YyrPlAllInviteToFriendActivity {
      /**
       * 邀请好友界面
       */
      public static final String THIS = "/yyrplallinvitetofriendactivity95941668com/dachen/yiyaorenProfessionLibrary/ui/activity/YyrPlAllInviteToFriendActivity";
      private Bundle bundle = null;

      private YyrPlAllInviteToFriendActivity(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static YyrPlAllInviteToFriendActivity create(){
         return new YyrPlAllInviteToFriendActivity(null);
      }

      public static YyrPlAllInviteToFriendActivity with(Bundle bundle){
         return new YyrPlAllInviteToFriendActivity(bundle);
      }

      public static YyrPlAllInviteToFriendActivity with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static YyrPlAllInviteToFriendActivity with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }
   }

   /**
    * Builder for the invitation detail route, which carries three String extras: PARAM, BIZID and
    * USERID.
    */
   public static final class YyrPlInviteFriendDetailActivity {
      /**
       * 人脉邀请 详情界面
       */
      public static final String THIS = "/yyrplinvitefrienddetailactivity144864981com/dachen/yiyaorenProfessionLibrary/ui/activity/YyrPlInviteFriendDetailActivity";

      /**
       * 人脉邀请 详情界面 参数
       */
      public static final String PARAM = "param";

      /**
       * 人脉邀请 业务id
       */
      public static final String BIZID = "bizId";

      /**
       * 人脉邀请 userId标识
       */
      public static final String USERID = "userId";
      private Bundle bundle = null;

      private YyrPlInviteFriendDetailActivity(Bundle bundle){
         this.bundle = bundle == null ? new Bundle() : bundle;
      }

      public static YyrPlInviteFriendDetailActivity create(){
         return new YyrPlInviteFriendDetailActivity(null);
      }

      public static YyrPlInviteFriendDetailActivity with(Bundle bundle){
         return new YyrPlInviteFriendDetailActivity(bundle);
      }

      public static YyrPlInviteFriendDetailActivity with(Intent intent){
         return with(intent == null ? null : intent.getExtras());
      }

      public static YyrPlInviteFriendDetailActivity with(Activity activity){
         return with(activity == null ? null : activity.getIntent());
      }

      public final Postcard build(){
         return DcRouter.build(THIS).with(bundle);
      }

      public final Object start(Context context){
         return DcRouter.build(THIS).with(bundle).navigation(context);
      }

      public final void startForResult(Activity context, int requestCode){
         DcRouter.build(THIS).with(bundle).navigation(context, requestCode);
      }

      /**
       * Stores the string exactly as given; this holder neither parses nor checks it.
       */
      public final YyrPlInviteFriendDetailActivity setParam(String param){
         bundle.putString(PARAM, param);
         return this;
      }

      public final String getParam(){
         return bundle.getString(PARAM);
      }

      /**
       * BIZID and USERID are independent entries. A caller can set either, both or neither, and
       * each unset one reads back as null.
       */
      public final YyrPlInviteFriendDetailActivity setBizId(String bizId){
         bundle.putString(BIZID, bizId);
         return this;
      }

      public final String getBizId(){
         return bundle.getString(BIZID);
      }

      public final YyrPlInviteFriendDetailActivity setUserId(String userId){
         bundle.putString(USERID, userId);
         return this;
      }

      /**
       * USERID is the same "userId" string used by the detail and say-hello builders, so
       * with(bundle) over one of their Bundles returns the same id here.
       */
      public final String getUserId(){
         return bundle.getString(USERID);
      }
   }
}
