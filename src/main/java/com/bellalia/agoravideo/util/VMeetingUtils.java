/*
 * Static helpers for the video-meeting client: sharing a meeting as an IM card, joining a meeting
 * by number, private room, id or IM group, entering the call screen, reporting call events,
 * resuming an interrupted meeting and leaving one. Most methods build a DCommonRequestV2, attach
 * an anonymous SimpleResultListenerV2 and add it to the Volley queue of the ImSdk context. The
 * callbacks parse the JSON reply into VMeetingInfoVO and continue the flow. The join paths meet in
 * one chain: joinRoom calls joinRoomV3, which calls reqJoinMeetingV3 with makeJoinListener, which
 * calls goMeeting, which checks permissions and then calls realGoMeeting. The state these steps
 * share lives in the AgoraVChatManager singleton (isInChat, curRoomId, meetingInfo) and in the
 * resume keys of AgoraVideoSpUtils.
 */
package com.bellalia.agoravideo.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.VMeetingApplyCallActivity;
import com.bellalia.agoravideo.activity.VMeetingDepartmentStartActivity;
import com.bellalia.agoravideo.activity.VMeetingInOtherMeetingTipJoinDialogActivity;
import com.bellalia.agoravideo.activity.VMeetingPermissionDialogActivity;
import com.bellalia.agoravideo.activity.VMeetingResumeDialogActivity;
import com.bellalia.agoravideo.entity.DepartmentMeetingQrResult;
import com.bellalia.agoravideo.entity.JoinMeetingTips;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingUserParam;
import com.bellalia.common.DCommonSdk;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ChatGroupActivity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import io.agora.openvcall.ui.AgoraTestLiveCore;
import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.HashMap;
import java.util.List;

public class VMeetingUtils {
	/**
	 * String event codes that fit the type argument of callBack, which posts the value unchanged
	 * in its JSON body.
	 */
	public static final String EVENT_ACTION_ANSWER = "21";
	public static final String EVENT_ACTION_REFUSE = "22";
	public static final String EVENT_ACTION_TIME_OUT = "23";
	public static final String EVENT_ACTION_BUSY = "24";

	/**
	 * Asks the server for an invitation record for this meeting, then builds a forward card from
	 * the meeting fields and the returned invitation id. Any server error shows the not-exist
	 * toast instead of the server message.
	 */
	public static void share(final VMeetingInfoVO meeting, final Activity mThis) {
		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String msg) {
				ForwardMsgInfo info = new ForwardMsgInfo(1);
				Context context = ImSdk.getInstance().context;
				info.title = context.getString(R.string.com_meeting);
				info.desc = context.getString(R.string.vchat_format_share_card_desc, meeting.name,
                        TimeUtils.c_long_2_str(meeting.beginTime),
                        TimeUtils.c_long_2_str(meeting.endTime), meeting.creatorName);
				info.picUrl = "";
				// The invitation id returned by the server goes into the card link, e.g. meeting
				// id m1 and reply inv9 give .../meetingDetail/m1?invitationId=inv9.
				info.url = "lightapps://{{server_name}}/videoMeeting/web/dist/#/meetingDetail/" + meeting.id + "?invitationId=" + msg;
				info.footer = context.getString(R.string.vchat_see_detail);
				info.style = 0;
				OnImSdkListener listener = ImObserverManager.imSdkListener;
				// The host app's IM listener gets the first chance to forward the card. If there
				// is no listener, or it returns false, ChatGroupActivity opens with the card so
				// the user can pick a chat. The null check comes first, so onForwardMessage is
				// never called on null.
				if(listener == null || !listener.onForwardMessage(mThis, info))
                    mThis.startActivity(new Intent(mThis, ChatGroupActivity.class).putExtra("msgInfo", info));
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
			}
		};
		HashMap<String, Object> params = new HashMap<>();
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.addInvitation(), listener);
		params.put("meetingId", meeting.id);
		params.put("userId", ImUtils.getLoginUserId());
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * When the logged-in user created the meeting, this skips the private-room query and joins by
	 * number. Any other user gets the private meeting looked up by number and company id, and the
	 * reply decides between a rejection, a confirm dialog and the apply-call screen.
	 */
	public static void joinPrivateRoom(final Activity mThis, final String meetingNumber, String companyId, final String creatorId) {
		if(TextUtils.equals(ImUtils.getLoginUserId(), creatorId)) {
			joinRoomNumber(meetingNumber, mThis);
			return;
		}

		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
                final VMeetingInfoVO info = JSON.parseObject(data, VMeetingInfoVO.class);
                if (info == null) {
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
					return;
				} else if (info.currentUserRole == 4 && info.publicType == 2) {
					ToastUtil.showToast(mThis, R.string.vmeeting_join_no_allow);
					return;
				} else if (info.creatorOnlineStatus == 1) {
                    DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							joinRoom(info.id, mThis);
						}
					};
                    new AlertDialog.Builder(mThis)
							.setTitle(info.creatorName + mThis.getString(R.string.vmeeting_join_private_is_in_room))
							.setPositiveButton(R.string.vchat_confirm, onClick)
							.setNegativeButton(R.string.cancel, null)
							.show();
				} else {
                    mThis.startActivity(new Intent(mThis, VMeetingApplyCallActivity.class).putExtra("classId", info));
				}
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, error);
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryPrivate(), listener);
		HashMap<String, String> params = new HashMap<>();
		params.put("meetingNumber", meetingNumber);
		params.put("companyId", companyId);
		request.setParams(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * The meeting number is appended to the query URL path, and the reply is parsed as a list.
	 * Only the first meeting's id is joined, even if several come back; a null or empty list shows
	 * the not-exist toast.
	 */
	public static void joinRoomNumber(String meetingNumber, final Context mThis) {
		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				List<VMeetingInfoVO> rooms = JSON.parseArray(data, VMeetingInfoVO.class);
				if (rooms == null || rooms.size() == 0) {
					ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
					return;
				} else {
					joinRoom(rooms.get(0).id, mThis);
				}
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, error);
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryRoomNumber() + meetingNumber, listener);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	public static void joinRoom(String meetingId, Context context) {
		joinRoom(meetingId, context, null);
	}

	/**
	 * Both joinRoom overloads delegate to joinRoomV3. With a null listener, join errors end as
	 * toasts in makeJoinListener.
	 */
	public static void joinRoom(String meetingId, Context context, SimpleResultListenerV2 agoraVChatListener) {
		joinRoomV3(meetingId, context, agoraVChatListener);
	}

	public static void goMeeting(VMeetingInfoVO info, Context context) {
		goMeeting(info, context, null);
	}

	/**
	 * Chooses one of three cases. If the user is in a call whose room id, as a string, equals the
	 * meeting number (e.g. curRoomId 12345 and "12345"), the running call screen is brought
	 * forward and success is reported. If the user is in any other call, a dialog is shown and an
	 * error is reported. Otherwise the permission check decides how the call starts.
	 */
	public static void goMeeting(VMeetingInfoVO info, Context context, SimpleResultListenerV2 agoraVChatListener) {
		AgoraVChatManager manager = AgoraVChatManager.getInstance();
		if (manager.isInChat && TextUtils.equals(String.valueOf(manager.curRoomId), info.meetingNumber)) {
			Class<?> activity = AgoraVUtils.findActivity(manager.videoType);
			context.startActivity(new Intent(context, activity).putExtra("ecHANEL", info.meetingNumber).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			if (agoraVChatListener != null)
				agoraVChatListener.onSuccess("ok");
			return;
		} else if (manager.isInChat) {
			new CustomDialog.Builder(context, null)
					.setMessage(R.string.vchat_already_in_other_meeting)
					.setPositive(context.getString(R.string.vmeeting_act_i_know)).create().show();
			if (agoraVChatListener != null)
				agoraVChatListener.onError(context.getString(R.string.vchat_already_in_other_meeting));
			return;
		}

		// Both CAMERA and RECORD_AUDIO must be granted to go straight to realGoMeeting. If either
		// is missing, VMeetingPermissionDialogActivity opens with the meeting info. NEW_TASK is
		// added when the context is not an Activity, because Android requires it to start an
		// activity from such a context.
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			realGoMeeting(context, info);
		} else {
			Intent intent = new Intent(context, VMeetingPermissionDialogActivity.class);
			intent.putExtra("classId", info);
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// Success is reported even when only the permission dialog was opened, so "ok" means the
		// request was handed on, not that the call has started.
		if (agoraVChatListener != null)
			agoraVChatListener.onSuccess("ok");
	}

	/**
	 * Repeats the in-call guards from goMeeting for callers that enter here directly. In the
	 * same-room case it also adds CLEAR_TOP, so activities above the existing call screen are
	 * removed.
	 */
	public static void realGoMeeting(Context context, VMeetingInfoVO info) {
		AgoraVChatManager manager = AgoraVChatManager.getInstance();
		if (manager.isInChat && TextUtils.equals(String.valueOf(manager.curRoomId), info.meetingNumber)) {
			Class<?> activity = AgoraVUtils.findActivity(manager.videoType);
			context.startActivity(new Intent(context, activity).putExtra("ecHANEL", info.meetingNumber).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		} else if (manager.isInChat) {
			new CustomDialog.Builder(context, null)
					.setMessage(R.string.vchat_already_in_other_meeting)
					.setPositive(context.getString(R.string.vmeeting_act_i_know)).create().show();
			return;
		}
		// The manager state is filled in before the room id is set and the worker thread is
		// restarted. curGroupId is cleared, so no group id from an earlier call carries over.
		manager.startTime = System.currentTimeMillis();
		manager.curGroupId = "";
		manager.meetingInfo = info;
		manager.modeConfig = info.modeConfig;
		manager.callerId = info.creatorId;

		manager.setRoomId(info.meetingNumber, -1);
		// The Agora worker thread is torn down and created again with this context, and the call
		// activity starts only after that.
		AgoraVideoSdk.getInstance().deInitWorkerThread();
		AgoraVideoSdk.getInstance().initWorkerThread(context);

		// The activity class comes from manager.videoType, and the meeting number travels under
		// the ecHANEL extra. NEW_TASK is always added because the context may not be an Activity.
		Class<?> activity = AgoraVUtils.findActivity(manager.videoType);
		Intent intent = new Intent(context, activity);
		intent.putExtra("ecHANEL", info.meetingNumber);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Posts bizId, callId and type as a JSON body. The reply is not used.
	 */
	public static void callBack(String bizId, String callId, String type) {
		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String msg) {
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingCallBack(), listener);
		HashMap<String, Object> params = new HashMap<>();
		params.put("bizId", bizId);
		params.put("callId", callId);
		params.put("type", type);
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * The founding user id and the logged-in user id become path segments, e.g. .../u1/u2. A reply
	 * equal to "true" in any letter case opens the department start screen with the QR result. Any
	 * other text shows the not-from-department toast, and a null reply does nothing.
	 */
	public static void checkDepartmentPermission(final Activity act, final DepartmentMeetingQrResult qrResult) {
		SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				if (data == null) return;
				if ("true".equals(data.toLowerCase())) {
					act.startActivity(new Intent(act, VMeetingDepartmentStartActivity.class).putExtra("qrResult", qrResult));
				} else {
					ToastUtil.showToast(ImSdk.getInstance().context, R.string.vmeeting_err_not_from_department);
				}
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(ImSdk.getInstance().context, error);
			}
		};
		DCommonRequestV2 request =
				new DCommonRequestV2(Request.Method.GET, VChatUrls.checkDepartmentPermission() + qrResult.foundingUserId + "/" + ImUtils.getLoginUserId(), listener);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Runs three requests in a chain: query the meeting, create an invitation for the listed
	 * users, then create an IM group and share the card into it. A failure at any step stops the
	 * chain with a toast.
	 */
	public static void createChatGroupAndShareWithMeetingId(final Activity act, final String meetingId,
															final List<String> userIdList, final String chatBizType) {
		queryMeeting(meetingId, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String msg) {
				final VMeetingInfoVO res = JSON.parseObject(msg, VMeetingInfoVO.class);
				if (res == null) {
					ToastUtil.showToast(act, R.string.vmeeting_join_err_no_exist);
					return;
				}

				SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
					@Override
					public void onSuccess(String msg) {
						createChatGroupAndShareWithMeetingInfo(act, res, userIdList, msg, chatBizType);
					}

					@Override
					public void onError(String error) {
						ToastUtil.showToast(act, R.string.vmeeting_join_err_no_exist);
					}
				};
				// Unlike share, this invitation request also sends invitationUserIds, the list of
				// users being invited.
				HashMap<String, Object> params = new HashMap<>();
				DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.addInvitation(), listener);
				params.put("invitationUserIds", userIdList);
				params.put("meetingId", meetingId);
				params.put("userId", ImUtils.getLoginUserId());
				request.setJsonObject(params);
				VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(act, error);
			}
		});
	}

	/**
	 * Creates an IM group from the user list and business type. When the group info arrives, the
	 * group is saved locally, the meeting card with the invitation id is forwarded to the new
	 * group id, and after a successful forward the host listener opens that group and finishes
	 * act. If there is no host listener, no navigation happens and act stays open.
	 */
	private static void createChatGroupAndShareWithMeetingInfo(final Activity act, final VMeetingInfoVO meeting,
															   final List<String> userIdList, final String inviteId, String chatBizType) {
		SessionGroup sessionGroup = new SessionGroup(ImSdk.getInstance().context);
		sessionGroup.setCallback(new SessionGroup.SessionGroupCallback() {
			@Override
			public void onGroupInfo(final GroupInfo2Bean.Data data, int type) {
				new ChatGroupDao().saveOldGroupInfo(data);
				ForwardMsgInfo info = new ForwardMsgInfo(1);
				Context context = ImSdk.getInstance().context;
				info.title = act.getString(R.string.com_meeting);
				info.desc = context.getString(R.string.vchat_format_share_card_desc, meeting.name,
                        TimeUtils.c_long_2_str(meeting.beginTime),
                        TimeUtils.c_long_2_str(meeting.endTime), meeting.creatorName);
				info.picUrl = "";
				info.url = "lightapps://{{server_name}}/videoMeeting/web/dist/#/meetingDetail/" + meeting.id + "?invitationId=" + inviteId;
				info.footer = act.getString(R.string.vchat_see_detail);
				info.style = 0;

				SimpleResultListener listener = new SimpleResultListener() {
					@Override
					public void onSuccess() {
						OnImSdkListener listener = ImSdk.getInstance().getImSdkListener();
						if(listener == null) return;
						listener.goTargetGroup(act, data.gid);
						act.finish();
					}

					@Override
					public void onError(String err) {
						ToastUtil.showToast(act, err);
					}
				};
				ImRequestManager.forwardMsg(info, data.gid, 0, listener);
			}

			@Override
			public void onGroupInfoFailed(String error) {
				ToastUtil.showToast(act, error);
			}
		});
		sessionGroup.createGroup(userIdList, chatBizType);
	}

	/**
	 * Works like share, but makes no invitation request: the card link carries no invitationId,
	 * and the meeting id is set on the card itself.
	 */
	public static void shareInPost(final Activity act, String meetingId) {
		queryMeeting(meetingId, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String msg) {
				final VMeetingInfoVO vo = JSON.parseObject(msg, VMeetingInfoVO.class);
				if (vo == null) {
					ToastUtil.showToast(act, R.string.vmeeting_join_err_no_exist);
					return;
				}
				ForwardMsgInfo info = new ForwardMsgInfo(1);
				Context context = ImSdk.getInstance().context;
				info.title = context.getString(R.string.com_meeting);
				info.desc = context.getString(R.string.vchat_format_share_card_desc, vo.name,
                        TimeUtils.c_long_2_str(vo.beginTime),
                        TimeUtils.c_long_2_str(vo.endTime), vo.creatorName);
				info.picUrl = "";
				info.url = "lightapps://{{server_name}}/videoMeeting/web/dist/#/meetingDetail/" + vo.id;
				info.footer = context.getString(R.string.vchat_see_detail);
				info.style = 0;
				info.meetingId = meetingId;
				OnImSdkListener listener = ImObserverManager.imSdkListener;
				if(listener == null || !listener.onForwardMessage(act, info))
                    act.startActivity(new Intent(act, ChatGroupActivity.class).putExtra("msgInfo", info));
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(act, error);
			}
		});
	}

	/**
	 * Appends the id to the meeting-info URL path; the listener receives the raw JSON reply.
	 */
	public static void queryMeeting(String id, SimpleResultListenerV2 listener) {
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryInfo() + id, listener);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * The body holds joinUser, built by the host SDK listener's makeMyUserParam, the meeting id,
	 * and the device and uid fields from addAgoraId. agoraVideoSdkListener must already be set,
	 * because it is dereferenced here without a check.
	 */
	public static void reqJoinMeetingV3(String meetingId, SimpleResultListenerV2 listener) {
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Join(), listener);
		HashMap<String, Object> params = new HashMap<>();
		params.put("joinUser", AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam());
		params.put("meetingId", meetingId);
		addAgoraId(params);
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	public static void joinRoomV3(String meetingId, Context context) {
		joinRoomV3(meetingId, context, null);
	}

	public static void joinRoomV3(String meetingId, Context context, SimpleResultListenerV2 listener) {
		reqJoinMeetingV3(meetingId, makeJoinListener(context, listener));
	}

	public static void joinRoomV3ForIm(String meetingId, Context context, String groupId, String name) {
		joinRoomV3ForIm(meetingId, context, null, groupId, name);
	}

	/**
	 * Same request as reqJoinMeetingV3, but with imGroupId added. A non-empty name replaces the
	 * userName from makeMyUserParam; a null or empty name keeps the default.
	 */
	public static void joinRoomV3ForIm(String meetingId, Context context, SimpleResultListenerV2 listener, String groupId, String name) {
		SimpleResultListenerV2 listener2 = makeJoinListener(context, listener);
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Join(), listener2);
		HashMap<String, Object> params = new HashMap<>();
		VMeetingUserParam userParam = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam();
		if(!TextUtils.isEmpty(name))
			userParam.userName = name;
		params.put("joinUser", userParam);
		params.put("meetingId", meetingId);
		params.put("imGroupId", groupId);
		addAgoraId(params);

		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * 视频事件追踪
	 */
	public static void trackVideoInfo(String meetingid, int status, String into_ways, String postid) {
		// Builds one behavior record for the meeting_into module. The four values are packed into
		// a fastjson object and stored as its JSON string in the event parameters.
		BehaviorInfo info = new BehaviorInfo();
		info.setModuleName("meeting_into");
		info.setEventType("item_click");
		info.setTimestamp(System.currentTimeMillis());
		info.setBuryingPointType(1);
		JSONObject values = new JSONObject();
		values.put("meetingid", meetingid);
		values.put("status", status);
		values.put("into_ways", into_ways);
		values.put("postid", postid);

		info.setEventParam(values.toString());
		BehaviorRecord.addRecord(info);
	}

	/**
	 * Reply handler shared by every V3 join path. A null reply, or one that does not parse to a
	 * meeting, ends in onError with the meeting-not-found message. A parsed meeting is passed to
	 * goMeeting together with the caller's listener.
	 */
	private static SimpleResultListenerV2 makeJoinListener(final Context mThis, final SimpleResultListenerV2 listener) {
		return new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				if(data == null) {
					onError(ImSdk.getInstance().context.getString(R.string.vmeeting_err_meeting_no_find));
					return;
				}
				VMeetingInfoVO info = JSON.parseObject(data, VMeetingInfoVO.class);
				if(info == null) {
					onError(ImSdk.getInstance().context.getString(R.string.vmeeting_err_meeting_no_find));
					return;
				}
				goMeeting(info, mThis, listener);
			}

			@Override
			public void onError(String error, int errCode) {
				// Error code 10188 is first offered to the host SDK's goAuth; if goAuth returns
				// true, nothing else is reported. Otherwise the caller's listener gets the message
				// and code, or a toast is shown when there is no listener.
				if (errCode == 10188 && AgoraVideoSdk.getInstance().agoraVideoSdkListener.goAuth(mThis)) {
					return;
				}
				if (listener != null)
					listener.onError(error, errCode);
				else
					ToastUtil.showToast(mThis, error);
			}
		};
	}

	/**
	 * Same join request as reqJoinMeetingV3, with businessId added to the body.
	 */
	public static void joinRoomV3ForBizId(String id, Context mThis, SimpleResultListenerV2 listener, String bizId) {
		SimpleResultListenerV2 listener2 = makeJoinListener(mThis, listener);
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Join(), listener2);
		HashMap<String, Object> params = new HashMap<>();
		params.put("joinUser", AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam());
		params.put("meetingId", id);
		params.put("businessId", bizId);
		addAgoraId(params);
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Always adds deviceId. The ImSdk user id is parsed once and used for both cameraUid and
	 * micUid, e.g. "10023" gives 10023 for each. A null, non-numeric or out-of-int-range id throws
	 * NumberFormatException, which is caught, so both uids are left out and the request is still
	 * sent.
	 */
	public static void addAgoraId(HashMap<String, Object> params) {
		params.put("deviceId", SystemUtils.getDeviceId(ImSdk.getInstance().context));
		try {
			int uid = Integer.parseInt(ImSdk.getInstance().userId);
			params.put("cameraUid", uid);
			params.put("micUid", uid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while an AgoraVChatTestLiveActivity instance exists. Otherwise it reads the
	 * saved meeting id and user id, and queries the meeting only when the saved user matches the
	 * current one.
	 */
	public static void checkResume() {
		if(AgoraVChatTestLiveActivity.getInstance() != null) return;
		SharedPreferences sp = AgoraVideoSpUtils.sp();
		String meetingId = sp.getString("toResumeMeetingId", null);
		String userId = sp.getString("toResumeUserId", null);
		if(meetingId != null && TextUtils.equals(userId, ImSdk.getInstance().userId)) {
			queryMeeting(meetingId, new SimpleResultListenerV2() {
				@Override
				public void onSuccess(String msg) {
					VMeetingInfoVO info = JSON.parseObject(msg, VMeetingInfoVO.class);
					Context context = ImSdk.getInstance().context;
					if(info == null) {
						onError(context.getString(R.string.vmeeting_err_meeting_no_find));
						return;
					} else if(info.status == 9) {
						onError(context.getString(R.string.vmeeting_err_meeting_ended));
						return;
					} else if(info.status == -1) {
						onError(context.getString(R.string.vmeeting_err_meeting_deleted));
						return;
					}

					// The resume dialog gets only the meeting id under classId. NEW_TASK is added
					// because the ImSdk context may not be an Activity.
					Intent intent = new Intent(context, VMeetingResumeDialogActivity.class).putExtra("classId", meetingId);
					if(!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}

				@Override
				public void onError(String error) {
				}
			});
		}
		// The saved meeting id is removed on every path past the first return, including a user
		// mismatch. The removal runs right away, before the query replies, so each saved id is
		// checked at most once.
		sp.edit().remove("toResumeMeetingId").apply();
	}

	/**
	 * Puts the chosen room into the result intent under EXTRA_RETURN_RESULT. This is an instance
	 * method, so it needs a VMeetingUtils object.
	 */
	public void returnChosenRoom(Intent data, MeetingRoomInfo room) {
		data.putExtra(Intent.EXTRA_RETURN_RESULT, room);
	}

	/**
	 * Sends nothing when the meeting id is empty. Otherwise the meeting id and the logged-in user
	 * id form the path and sid is sent as a query parameter, with no result listener.
	 */
	public static void leaveMeeting(VMeetingInfoVO meetingInfo) {
		if(!TextUtils.isEmpty(meetingInfo.id)) {
			DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Leave() + meetingInfo.id + "/" + ImUtils.getLoginUserId(), null);
			HashMap<String, String> params = new HashMap<>();
			params.put("sid", meetingInfo.sid);
			request.setParams(params);
			VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
		}
	}

	/**
	 * Asks the server whether joining should first show a tip, sending the app id, meeting id,
	 * user id and the addAgoraId fields. If no tip is needed, the join goes through
	 * joinRoomV3ForIm with the same arguments.
	 */
	public static void checkInOtherMeeting(final String meetingId, final Context mThis, final SimpleResultListenerV2 listener, String groupId, String name) {
		SimpleResultListenerV2 listener2 = new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				JoinMeetingTips result = JSON.parseObject(data, JoinMeetingTips.class);
				if(result != null && result.isShowTips) {
					VMeetingInOtherMeetingTipJoinDialogActivity.openUi(mThis, meetingId, result.name, groupId, name);
					// When a tip is shown, the dialog activity gets the meeting, the name from the
					// reply, the group and the name. The caller's listener then receives an empty
					// error, so the caller sees that the join did not go ahead here.
					onError("");
				} else {
					joinRoomV3ForIm(meetingId, mThis, listener, groupId, name);
				}
			}

			@Override
			public void onError(String error) {
				if (listener != null)
					listener.onError(error);
				else
					ToastUtil.showToast(mThis, error);
			}
		};

		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.makeUrl("meeting/v3/info/checkJoinTips"), listener2);
		HashMap<String, Object> params = new HashMap<>();
		params.put("clientAppId", DCommonSdk.mAppId);
		params.put("meetingId", meetingId);
		params.put("userId", ImUtils.getLoginUserId());
		addAgoraId(params);
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Starts the floating video only when an AgoraTestLiveCore instance exists; otherwise it does
	 * nothing.
	 */
	public void showFloatVideo() {
		AgoraTestLiveCore liveCore = AgoraTestLiveCore.getInstance();
		if(liveCore != null)
			liveCore.startFloatVideo();
	}

}
