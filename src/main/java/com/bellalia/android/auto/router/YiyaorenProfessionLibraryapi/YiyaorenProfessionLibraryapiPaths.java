/*
 * Holds string constants that pair screen keys with slash-separated class paths of fragments and
 * activities in the profession library's ui package. The class is final and package-private, so
 * only code in this package can read the values, and nothing here resolves or checks that the
 * paths exist.
 */
package com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi;

final class YiyaorenProfessionLibraryapiPaths {
    /**
     * Points at a fragment directly under ui, while the other fragment path below sits in
     * ui/fragment.
     */
    public final static String PROFESSION_FRAGEMENT = "com/bellalia/yiyaorenProfessionLibrary/ui/YiyaorenBaseAppPeopleFragment";
    public final static String TEAM_DETAIL_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlDepartmentDetailActivity";
    public final static String COLLEAGHE_DETAIL_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSameTradeDetailInfoActivity";
    /**
     * From here on some constant names repeat the target class name as it stands instead of an
     * upper-case key.
     */
    public final static String YyrPlAllInviteToFriendActivity = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlAllInviteToFriendActivity";
    public final static String YyrPlInviteFriendDetailActivity = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlInviteFriendDetailActivity";
    public final static String YyrPlAddSameTradeActivity = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlAddSameTradeActivity";
    public final static String INVITE_ME_TO_TEAM_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlAllInviteToTeamActivity";
    /**
     * Named for inviting others to a team, but the path points at the team-members wait-verify
     * activity.
     */
    public final static String INVITE_OTHER_TO_TEAM_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlTeamMembersWaitVerifyActivity";
    public final static String SAYHELLO_ADDFRIEND = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSayHelloActivity";
    public final static String DOCTOR_DETAIL_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlDoctorDetailInfoActivity";
    public final static String PL_QRCODE_SCANNER_ACTIVITY = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlQRCodeScannerActivity";
   public final static String PROFESSION_SELECT_DOCTOR = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSelectDoctorActivity";
    public final static String ContactListFragment = "com/bellalia/yiyaorenProfessionLibrary/ui/fragment/YyrPlContactListFragment";
   public final static String PROFESSION_SELECT_COLLEAGUE = "com/bellalia/yiyaorenProfessionLibrary/ui/activity/YyrPlSelectFriendOrTeamActivivity";
}
