/*
 * Builds the HTTP requests behind a live course and its classroom, and wraps the local message and
 * discussion stores. Most methods follow one path: build a URL from getBaseUrl() or the
 * business-service base, add query parameters or a JSON body made with GsonUtil, then pass
 * QuiclyHttpUtils the expected response class and the caller's callback. Outgoing classroom
 * messages are built as a WXTMessage holding a typed WXTMessageContent and posted to the
 * pre-recorded message endpoint. Discussion loading is a chain of asynchronous steps: read the
 * local DAO, fetch a page from the network, sort and save it, attach sender profiles through the
 * local contact model, then fetch the next page or answer the caller.
 */
package com.bellalia.microschool.data.model;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseMaterial;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.DiscussDao;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.db.WXTMessageDao;
import com.bellalia.microschool.data.net.CourseNotifyResponse;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.HasBindCourseWareResponse;
import com.bellalia.microschool.data.net.ListModeHostedCourseResponse;
import com.bellalia.microschool.data.net.ListModeSignedCourseResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.MyCourseCalendarResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.RewardRequest;
import com.bellalia.microschool.data.net.SendReplyRequest;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.data.net.ShieldReasonResponse;
import com.bellalia.microschool.data.net.SimpleResultResponse;
import com.bellalia.microschool.data.net.SortPrerecordMessageRequest;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTCourseDetailListResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.MsgDiscussAdapter;
import com.bellalia.microschool.utils.WXTConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields of its own, so each call builds a fresh request and nothing carries over
 * between calls beyond what BaseModel supplies.
 */
public class CourseModelImpl extends BaseModel implements CourseModel {

    @Override
    public void endCourse(String patientId, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        // The placeholders are filled in the order courseId, then patientId, so the path is
        // /course/finish/{courseId}/{patientId}, even though the parameters arrive the other way
        // round.
        String url = String.format(getBaseUrl().concat("/course/finish/%1$s/%2$s"), courseId, patientId);
        QuiclyHttpUtils.createMap().post().request(url, BaseResponse.class, callback);
    }

    @Override
    public void start(String courseId, QuiclyHttpUtils.Callback<LiveCourseResponse> callback) {
        String url = getBaseUrl().concat("/learn/start");
        Map<String, Object> param = new HashMap<>();
        param.put("courseId", courseId);
        // Sends courseId as a GET parameter; the LiveCourseResponse it returns goes straight to
        // the caller's callback.
        QuiclyHttpUtils.createMap(param).get().request(url, LiveCourseResponse.class, callback);
    }

    @Override
    public void addCourseWare(List<CourseWare> courseWareList, String courseId, QuiclyHttpUtils.Callback<SimpleResultResponse> callback) {
        String url = getBaseUrl().concat("/course/addCourseWare");
        List<CourseMaterial> courseMaterialList = new ArrayList<>();
        // Copies only name and URL from each CourseWare into a new CourseMaterial. An empty input
        // list still sends a request, with an empty coursewareList.
        for (CourseWare courseWare : courseWareList) {
            CourseMaterial courseMaterial = new CourseMaterial();
            courseMaterial.setName(courseWare.getName());
            courseMaterial.setUrl(courseWare.getUrl());
            // Every material is tagged with type 2, whatever the source courseware was.
            courseMaterial.setType(2);
            courseMaterialList.add(courseMaterial);
        }
        Map<String, Object> param = new HashMap<>();
        param.put("courseId", courseId);
        param.put("coursewareList", courseMaterialList);
        // The parameter map is serialized to one JSON body ({"courseId":...,
        // "coursewareList":[...]}) rather than sent as form or query fields.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(param)).post().request(url, SimpleResultResponse.class, callback);
    }

    @Override
    public void getCourseWare(String courseId, QuiclyHttpUtils.Callback<GetCourseWareListResponse> callback) {
        String url = getBaseUrl().concat("/learn/reloadCoursewares");
        // Fetches the course's courseware list again with a GET keyed only by courseId.
        QuiclyHttpUtils.createMap().get().put("courseId", courseId).request(url, GetCourseWareListResponse.class, callback);
    }

    @Override
    public void polling(String courseId, String id, QuiclyHttpUtils.Callback<WXTPollingResponse> callback) {
        String url = getBaseUrl().concat("/learn/polling");
        // One poll round trip; the learn record id ties the poll to the session and is passed as
        // learnRecordId.
        QuiclyHttpUtils.createMap().get().put("courseId", courseId).put("learnRecordId", id).request(url, WXTPollingResponse.class, callback);
    }

    @Override
    public List<WXTMessage> queryLocalMessage(String courseId) {
        // Synchronous local read with no network access; the result is whatever the DAO has stored
        // for this course.
        return WXTMessageDao.INSTANCE.getLocalMessage(courseId);
    }

    @Override
    public void fetchLatestMessage(String courseId, String messageId, int type, QuiclyHttpUtils.Callback<MessageListResponse> callback) {
        String url = getBaseUrl().concat("/learn/msgList");
        // msgId is the anchor message for paging, count fixes the page size at 20, and type is
        // forwarded as given. All values go as strings.
        Map<String, String> param = new HashMap<>();
        param.put("courseId", courseId);
        param.put("msgId", messageId);
        param.put("count", String.valueOf(20));
        param.put("type", String.valueOf(type));

        QuiclyHttpUtils.createMap().putAll(param).request(url, MessageListResponse.class, callback);
    }

    @Override
    public void saveMessage(List<WXTMessage> messageList) {
        // Persists the given messages through the DAO; no network call is made here.
        WXTMessageDao.INSTANCE.saveMessageList(messageList);
    }

    @Override
    public void sendMessageToServer(String url, String localUrl, int second, String courseId, String coursewareId, int messageType, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        // Builds a pre-recorded classroom message from a file already uploaded to url, reading
        // size and media details from the local copy at localUrl.
        WXTMessage message = new WXTMessage();
        message.setCourseId(courseId);
        message.setCoursewareId(coursewareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(messageType);

        // The switch has no default branch, so any other messageType posts a content object that
        // carries only its type.
        switch (messageType) {
            case WXTMessageContent.TYPE_VOICE:
                VoiceMessage voiceMessage = new VoiceMessage();
                voiceMessage.setUrl(url);
                voiceMessage.setSeconds(second);
                // File.length() gives 0 when localUrl does not exist, so a missing local file is
                // sent with size "0" rather than failing.
                voiceMessage.setSize(String.valueOf(new File(localUrl).length()));
                wxtMessageContent.setVoiceMessage(voiceMessage);
                break;
            case WXTMessageContent.TYPE_IMAGE:
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setUrl(url);
                imageMessage.setSize(String.valueOf(new File(localUrl).length()));
                // With inJustDecodeBounds set, decodeFile only reads the image header and fills
                // outWidth/outHeight without allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localUrl, options);
                // If the file cannot be decoded, Android leaves the out dimensions at -1, and
                // those values are sent as they are.
                int height = options.outHeight;
                int width = options.outWidth;
                imageMessage.setWidth(width);
                imageMessage.setHeight(height);
                wxtMessageContent.setImageMessage(imageMessage);
                break;
            case WXTMessageContent.TYPE_FILE:
                FileMessage fileMessage = new FileMessage();
                fileMessage.setUrl(url);
                fileMessage.setSize(String.valueOf(new File(localUrl).length()));
                fileMessage.setName(FileUtils.getFileName(localUrl));
                // Name and extension both come from the local path, not from the uploaded URL.
                fileMessage.setFormat(FileUtils.getExtention(localUrl));
                wxtMessageContent.setFileMessage(fileMessage);
                break;
            case WXTMessageContent.TYPE_VIDEO:
                VideoMessage videoMessage = new VideoMessage();
                videoMessage.setUrl(url);
                // The retriever opens the local video to read title, MIME type and duration.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(localUrl);
                    String name = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    String long_second = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoMessage.setName(name);
                    videoMessage.setFormat(format);
                    // Duration metadata is in milliseconds and integer division truncates, so
                    // "65432" becomes 65 seconds.
                    videoMessage.setSeconds((int) (Long.parseLong(long_second) / 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // release() runs in finally so the native retriever is freed on both paths;
                    // its own exceptions are swallowed too.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The size is set after the try block, so it is still filled when metadata
                // extraction failed.
                videoMessage.setSize(String.valueOf(new File(localUrl).length()));
                wxtMessageContent.setVideoMessage(videoMessage);
                break;
        }
        message.setWxtMessageContent(wxtMessageContent);
        // The whole message is serialized to JSON and posted as the body to /learn/addPreMsg, the
        // same endpoint the text and material-image senders use.
        String response = GsonUtil.toJson(message);
        String sendUrl = getBaseUrl().concat("/learn/addPreMsg");
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().post();
        request.setRequestJson(response);
        request.request(sendUrl, BaseResponse.class, callback);

    }

    @Override
    public void sendTextMessage(String content, String courseId, String coursewareId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        // Text variant of the pre-recorded message: only the type and text are set, with no media
        // object.
        WXTMessage message = new WXTMessage();
        message.setCourseId(courseId);
        message.setCoursewareId(coursewareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(WXTMessageContent.TYPE_TEXT);
        wxtMessageContent.setTextMessage(content);
        message.setWxtMessageContent(wxtMessageContent);
        String response = GsonUtil.toJson(message);
        String sendUrl = getBaseUrl().concat("/learn/addPreMsg");
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().post();
        request.setRequestJson(response);
        request.request(sendUrl, BaseResponse.class, callback);
    }

    @Override
    public void sendImageMessageFromMaterial(String url, String courseId, String coursewareId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        WXTMessage message = new WXTMessage();
        message.setCourseId(courseId);
        message.setCoursewareId(coursewareId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(WXTMessageContent.TYPE_IMAGE);
        ImageMessage imageMessage = new ImageMessage();
        // Only the URL is set: an image picked from course material carries no size or dimensions,
        // unlike the TYPE_IMAGE branch of sendMessageToServer.
        imageMessage.setUrl(url);
        wxtMessageContent.setImageMessage(imageMessage);
        message.setWxtMessageContent(wxtMessageContent);
        String response = GsonUtil.toJson(message);
        String sendUrl = getBaseUrl().concat("/learn/addPreMsg");
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().post();
        request.setRequestJson(response);
        request.request(sendUrl, BaseResponse.class, callback);
    }

    @Override
    public void fetchPrerecordMessage(String courseId, QuiclyHttpUtils.Callback<PrerecordMessageResponse> callback) {
        String url = getBaseUrl().concat("/learn/preMsgList");
        // Lists the course's pre-recorded messages, with courseId as the only parameter.
        QuiclyHttpUtils.createMap().put("courseId", courseId).request(url, PrerecordMessageResponse.class, callback);
    }

    @Override
    public void deletePreRecordMessage(PrerecordMessage prerecordMessage, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/delPreMsg");
        // Deletion is keyed by the pre-record id alone; no course id is sent.
        QuiclyHttpUtils.createMap().put("id", prerecordMessage.getPreRecordId()).request(url, BaseResponse.class, callback);
    }

    @Override
    public void reward(String courseId, int amount, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/reward");
        RewardRequest rewardRequest = new RewardRequest();
        rewardRequest.setCourseId(courseId);
        rewardRequest.setAmount(amount);
        // Reward requests are always sent with type 2; only courseId and amount vary.
        rewardRequest.setType(2);
        QuiclyHttpUtils.createMap().post().setRequestJson(GsonUtil.toJson(rewardRequest)).request(url, BaseResponse.class, callback);
    }

    @Override
    public void getRewardCount(String courseId, QuiclyHttpUtils.Callback<RewardCountResponse> callback) {
        String url = getBaseUrl().concat("/learn/getRewardAmount");
        // GET that reads the reward total for the course.
        QuiclyHttpUtils.createMap().put("courseId", courseId).get().request(url, RewardCountResponse.class, callback);
    }

    @Override
    public void getUpVoteCount(String courseId, QuiclyHttpUtils.Callback<UpVoteCountResponse
            > callback) {
        String url = getBaseUrl().concat("/learn/getPraiseAmount");
        // Same request shape as getRewardCount, against the praise-total endpoint.
        QuiclyHttpUtils.createMap().put("courseId", courseId).get().request(url, UpVoteCountResponse.class, callback);
    }

    @Override
    public void fetchDiscussList(final String id, final QuiclyHttpUtils.Callback<DiscussResponse> callback) {
        // Starts from the cached discussions so the network fetch can page from the newest one
        // already stored. The same list object collects every later page.
        List<Discuss> queryResultList = DiscussDao.INSTANCE.queryLocalDiscuss(id);
        fetchNetWorkDiscussList(id, queryResultList, callback);
    }

    private void fetchNetWorkDiscussList(final String courseId, final List<Discuss> queryResultList, final QuiclyHttpUtils.Callback<
            DiscussResponse> presenterCallback) {
        String url = getBaseUrl().concat("/learn/commentList");

        Map<String, Object> param = new HashMap<>();
        param.put("courseId", courseId);
        param.put("count", 50);
        param.put("type", 0);
        // The first cached entry is the newest one, so its id is the paging anchor; with an empty
        // cache msgId is null. Pages hold up to 50 entries, and type 0 is sent on every request.
        param.put("msgId", queryResultList.size() > 0 ? queryResultList.get(0).getId() : null);

        QuiclyHttpUtils request = QuiclyHttpUtils.createMap(param).get();
        request.request(url, MessageListResponse.class, new QuiclyHttpUtils.Callback<MessageListResponse>() {
            @Override
            public void call(boolean success, MessageListResponse result, String errorMsg) {
                if (success) {
                    // more tells whether the server has further pages after this one; it decides
                    // whether fetchUserInfo starts another round.
                    boolean more = result.getData().isMore();
                    List<WXTMessage> messageList = result.getData().getMessageList();
                    // newest messages first
                    Collections.sort(messageList, new Comparator<WXTMessage>() {
                        @Override
                        public int compare(WXTMessage lhs, WXTMessage rhs) {
                            // A null element compares equal to anything, so it stays in an
                            // unspecified place instead of throwing.
                            if (lhs == null || rhs == null) {
                                return 0;
                            }
                            // Descending by sendTime: with lhs at 200 and rhs at 100 the
                            // difference is -100, so -1 is returned and the later message sorts
                            // first.
                            long result = rhs.getSendTime() - lhs.getSendTime();
                            if (result < 0) {
                                return -1;
                            } else if (result == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    // Converted entries are saved locally before being prepended. Example: cache
                    // [d9, d8] plus a sorted page [n12, n11, n10] gives [n12, n11, n10, d9, d8],
                    // so the next round anchors on n12.
                    List<Discuss> discussList = MsgDiscussAdapter.transformToDiscuss(messageList);
                    DiscussDao.INSTANCE.saveDiscuss(discussList);
                    queryResultList.addAll(0, discussList);
                    fetchUserInfo(more, queryResultList, courseId, presenterCallback);
                } else {
                    // On network failure, whatever is cached is still sent on with more=false. The
                    // caller therefore gets a success result built from local data only.
                    fetchUserInfo(false, queryResultList, courseId, presenterCallback);
                }
            }
        });
    }

    private void fetchUserInfo(final boolean more, final List<Discuss> queryResultList, final String courseId, final QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback) {
        // The set removes duplicate sender ids, so each user is looked up once however many
        // comments they wrote.
        Set<String> idSet = new HashSet<>();
        for (Discuss discuss : queryResultList) {
            idSet.add(discuss.getSendUserId());
        }

        List<String> idList = new ArrayList<>();
        idList.addAll(idSet);

        // The lookup is asynchronous. Every step after it, including the next page fetch and the
        // final callback, runs inside onUserInfoLoad.
        ModelFactory.getsLocalContactModel().queryUserInfo(idList, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(List<MicroSchoolUser> userList) {
                Map<String, MicroSchoolUser> microSchoolUserMap = new HashMap<>();
                for (MicroSchoolUser microSchoolUser : userList) {
                    // A later profile with the same user id replaces an earlier one in the map.
                    microSchoolUserMap.put(microSchoolUser.getUserId(), microSchoolUser);
                }

                for (Discuss discuss : queryResultList) {
                    // A sender with no profile in the result gets a null user, and any earlier
                    // assignment is overwritten.
                    discuss.setMicroSchoolUser(microSchoolUserMap.get(discuss.getSendUserId()));
                }

                // Loops back to fetch the next page using the same list, so profiles are looked up
                // again for the whole accumulated list each round.
                if (more) {
                    fetchNetWorkDiscussList(courseId, queryResultList, presenterCallback);
                } else {
                    DiscussResponse discussResponse = new DiscussResponse();
                    discussResponse.setData(queryResultList);
                    // Always reports success=true, including after a network failure in
                    // fetchNetWorkDiscussList.
                    presenterCallback.call(true, discussResponse, null);
                }
            }
        });

    }

    @Override
    public void sendDiscuss(String content, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/sendComment");
        WXTMessage wxtMessage = new WXTMessage();
        wxtMessage.setCourseId(courseId);
        WXTMessageContent wxtMessageContent = new WXTMessageContent();
        wxtMessageContent.setMessageType(WXTMessageContent.TYPE_TEXT);
        wxtMessageContent.setTextMessage(content);
        wxtMessage.setWxtMessageContent(wxtMessageContent);
        // The comment is sent as a JSON text message. Neither get() nor post() is called here,
        // unlike most senders in this class.
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(wxtMessage));
        request.request(url, BaseResponse.class, callback);
    }

    @Override
    public void fetchLocalDiscuss(final String courseId, final OnLocalDiscussCallBack callBack) {
        // Reads a limited local slice (argument 3L) for a quick first display; no network request
        // is made.
        final List<Discuss> queryResultList = DiscussDao.INSTANCE.queryLocalDiscuss(courseId, 3L);
        Set<String> idSet = new HashSet<>();
        for (Discuss discuss : queryResultList) {
            idSet.add(discuss.getSendUserId());
        }
        List<String> idList = new ArrayList<>();
        idList.addAll(idSet);
        ModelFactory.getsLocalContactModel().queryUserInfo(idList, new LocalContactModel.ListCallBack() {

            @Override
            public void onUserInfoLoad(List<MicroSchoolUser> userList) {
                Map<String, MicroSchoolUser> microSchoolUserMap = new HashMap<>();
                for (MicroSchoolUser microSchoolUser : userList) {
                    microSchoolUserMap.put(microSchoolUser.getUserId(), microSchoolUser);
                }

                for (Discuss discuss : queryResultList) {
                    discuss.setMicroSchoolUser(microSchoolUserMap.get(discuss.getSendUserId()));
                }

                // Delivers only once the profile lookup has finished, with the same list objects
                // the DAO returned.
                callBack.onLocalDiscussLoad(queryResultList);
            }
        });
    }

    @Override
    public void fetchLatestDiscuss(final String courseId, String discussId, final QuiclyHttpUtils.Callback<DiscussResponse> presenterCallback) {
        String url = getBaseUrl().concat("/learn/commentList");

        Map<String, Object> param = new HashMap<>();
        param.put("courseId", courseId);
        param.put("count", 50);
        param.put("type", 0);
        // The caller supplies the anchor id instead of taking it from the local cache.
        param.put("msgId", discussId);

        QuiclyHttpUtils request = QuiclyHttpUtils.createMap(param).get();
        request.request(url, MessageListResponse.class, new QuiclyHttpUtils.Callback<MessageListResponse>() {
            @Override
            public void call(boolean success, MessageListResponse result, String errorMsg) {
                // A fresh list, so the result holds only entries fetched from the network now, not
                // the cached ones fetchDiscussList includes.
                List<Discuss> discussList = new ArrayList<>();
                if (success) {
                    boolean more = result.getData().isMore();
                    List<WXTMessage> messageList = result.getData().getMessageList();
                    // newest messages first
                    Collections.sort(messageList, new Comparator<WXTMessage>() {
                        @Override
                        public int compare(WXTMessage lhs, WXTMessage rhs) {
                            long result = rhs.getSendTime() - lhs.getSendTime();
                            if (result < 0) {
                                return -1;
                            } else if (result == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    List<Discuss> newDiscussList = MsgDiscussAdapter.transformToDiscuss(messageList);
                    DiscussDao.INSTANCE.saveDiscuss(newDiscussList);
                    discussList.addAll(0, newDiscussList);
                    // When more is true, fetchUserInfo hands discussList to
                    // fetchNetWorkDiscussList, which keeps paging and anchors on the newest entry
                    // fetched so far.
                    fetchUserInfo(more, discussList, courseId, presenterCallback);
                } else {
                    // On failure the caller still gets success=true with an empty list.
                    fetchUserInfo(false, discussList, courseId, presenterCallback);
                }
            }
        });
    }

    @Override
    public void fetchNotifyList(String courseId, long startTime, QuiclyHttpUtils.Callback<CourseNotifyResponse> callback) {
        String url = getBaseUrl().concat("/learn/getLearnLogs");
        // ts is the start time as a string, and count fixes the page size at 20.
        QuiclyHttpUtils.createMap().put("courseId", courseId).put("ts", String.valueOf(startTime)).put("count", String.valueOf(20)).get().request(url, CourseNotifyResponse.class, callback);
    }

    @Override
    public void sendTextReply(String id, String courseId, CourseRole role, String content, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/reply");
        SendReplyRequest sendReplyRequest = new SendReplyRequest();
        sendReplyRequest.setCourseId(courseId);
        sendReplyRequest.setSourceId(id);
        sendReplyRequest.setText(content);
        // Only the teacher (0) and assistant (1) roles set a value; for any other role setRole is
        // not called.
        if (role == CourseRole.TEACHER) {
            sendReplyRequest.setRole(0);
        } else if (role == CourseRole.ASSISTANT) {
            sendReplyRequest.setRole(1);
        }
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(sendReplyRequest)).post();
        request.request(url, BaseResponse.class, callback);
    }

    @Override
    public void sendVoiceReply(String id, String courseId, CourseRole role, String localUrl, int second, String url, final QuiclyHttpUtils.Callback<SendReplyResponse> callback) {
        String sendUrl = getBaseUrl().concat("/learn/reply");
        SendReplyRequest sendReplyRequest = new SendReplyRequest();
        sendReplyRequest.setCourseId(courseId);
        sendReplyRequest.setSourceId(id);
        VoiceMessage voiceMessage = new VoiceMessage();
        voiceMessage.setUrl(url);
        voiceMessage.setSeconds(second);
        // The voice size is the byte length of the local recording, and 0 if that file is missing.
        voiceMessage.setSize(String.valueOf(new File(localUrl).length()));
        sendReplyRequest.setVoice(voiceMessage);
        if (role == CourseRole.TEACHER) {
            sendReplyRequest.setRole(0);
        } else if (role == CourseRole.ASSISTANT) {
            sendReplyRequest.setRole(1);
        }
        QuiclyHttpUtils request = QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(sendReplyRequest)).post();
        // Unlike the text reply, this one expects a SendReplyResponse.
        request.request(sendUrl, SendReplyResponse.class, callback);
    }

    @Override
    public void sendOneUpVote(String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        String url = getBaseUrl().concat("/learn/praise");
        // Each call posts a single praise for the course.
        QuiclyHttpUtils.createMap().post().put("courseId", courseId).request(url, BaseResponse.class, callback);
    }

    @Override
    public void getShareInfo(String courseId, QuiclyHttpUtils.Callback<WxtDetailShareResponse> callback) {
        // Built on the business-service base instead of getBaseUrl(). The parts are joined with no
        // separator added, so any slash between them must come from the base string.
        String url = StartupBridge.getInstance().getWxtBusinessService().concat("course/shareCourse/").concat(courseId);
        QuiclyHttpUtils.createMap().get().request(url, WxtDetailShareResponse.class, callback);
    }

    @Override
    public List<WXTMessage> queryNewMessage(String courseId, String messageId) {
        // Local DAO query for messages of the course relative to messageId; no network access.
        return WXTMessageDao.INSTANCE.queryNewMessage(courseId, messageId);
    }

    @Override
    public void queryNewDiscuss(final String courseId, long startTime, final QuiclyHttpUtils.Callback<DiscussResponse> callback) {
        // Reads only locally stored discussions from startTime on, then attaches sender profiles
        // the same way fetchLocalDiscuss does.
        final List<Discuss> discusses = DiscussDao.INSTANCE.queryLocalNewDiscuss(courseId, startTime);
        Set<String> idSet = new HashSet<>();
        for (Discuss discuss : discusses) {
            idSet.add(discuss.getSendUserId());
        }
        List<String> idList = new ArrayList<>();
        idList.addAll(idSet);
        ModelFactory.getsLocalContactModel().queryUserInfo(idList, new LocalContactModel.ListCallBack() {
            @Override
            public void onUserInfoLoad(List<MicroSchoolUser> userList) {
                Map<String, MicroSchoolUser> microSchoolUserMap = new HashMap<>();
                for (MicroSchoolUser microSchoolUser : userList) {
                    microSchoolUserMap.put(microSchoolUser.getUserId(), microSchoolUser);
                }

                for (Discuss discuss : discusses) {
                    discuss.setMicroSchoolUser(microSchoolUserMap.get(discuss.getSendUserId()));
                }

                DiscussResponse discussResponse = new DiscussResponse();
                discussResponse.setData(discusses);
                // Reports success once profiles are attached, even when the local query returned
                // nothing.
                callback.call(true, discussResponse, null);
            }
        });

    }

    @Override
    public void leaveClassRoom(String courseId, String learnRecordId) {
        String leaveUrl = getBaseUrl().concat("/learn/end");
        // Ends the learning session without a callback, so neither the outcome nor any error
        // reaches the caller.
        QuiclyHttpUtils.createMap().get().put("courseId", courseId).put("learnRecordId", learnRecordId).request(leaveUrl);
    }

    @Override
    public void setDiscussReplayed(String messageId) {
        // Marks the cached discussion with this id as replied to, in local storage only.
        DiscussDao.INSTANCE.setDiscussReplyStatus(messageId);
    }

    @Override
    public void queryUserCourse(String date, String status, QuiclyHttpUtils.Callback<MyCourseCalendarResponse> callback) {
        // date and status are placed into the path in that order, after the business-service base.
        String url = String.format(StartupBridge.getInstance().getWxtBusinessService().concat("mycourse/calendar/%1$s/%2$s"), date, status);
        QuiclyHttpUtils.createMap().get().request(url, MyCourseCalendarResponse.class, callback);
    }

    @Override
    public void queryCourseDetailByIds(List<String> courseIds, QuiclyHttpUtils.Callback<WXTCourseDetailListResponse> callback) {
        String url = StartupBridge.getInstance().getWxtBusinessService().concat("mycourse/queryCourse");
        // The body is a bare JSON array of course ids.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(courseIds)).request(url, WXTCourseDetailListResponse.class, callback);
    }

    @Override
    public void fetchHasBindCourseWare(String courseId, QuiclyHttpUtils.Callback<HasBindCourseWareResponse> callback) {
        // courseId is appended to the path rather than sent as a parameter.
        String url = getBaseUrl().concat("/course/getPreMsgCoursewares/" + courseId);
        QuiclyHttpUtils.createMap().get().request(url, HasBindCourseWareResponse.class, callback);
    }

    @Override
    public void requestStartSortPrerecord(String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        // Asks the server to begin a sort session for the course; updateMessageOrder then posts
        // the new order.
        String url = getBaseUrl().concat("/learn/startUpdatePreMsg/").concat(courseId);
        QuiclyHttpUtils.createMap().get().request(url, BaseResponse.class, callback);
    }

    @Override
    public void updateMessageOrder(List<PrerecordMessage> prerecordMessageList, boolean changeTop, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback) {
        SortPrerecordMessageRequest sortPrerecordMessageRequest = new SortPrerecordMessageRequest();
        sortPrerecordMessageRequest.setCourseId(courseId);
        // changeTop maps to the literal flags "update" or "none".
        sortPrerecordMessageRequest.setUpdateFlag(changeTop ? "update" : "none");
        // For a null or empty list the id list is left unset. Otherwise the ids are sent in the
        // order of prerecordMessageList, which is the new order.
        if (!CheckUtils.isEmpty(prerecordMessageList)) {
            List<String> list = new ArrayList<>();
            for (PrerecordMessage message : prerecordMessageList) {
                list.add(message.getPreRecordId());
            }
            sortPrerecordMessageRequest.setPrerecordMesssageIds(list);
        }

        String url = getBaseUrl().concat("/learn/updatePreMsg/");
        // Posts the request as JSON to the trailing-slash endpoint, with the course id inside the
        // body.
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.toJson(sortPrerecordMessageRequest)).post().request(url, BaseResponse.class, callback);
    }

    @Override
    public void getCourseDetail(String courseId, String patientId, QuiclyHttpUtils.Callback<WxtCourseDetailResponse> callback) {
        // URL construction for course details, shield reasons and the list modes is done in
        // WXTConstants; these methods only pick the HTTP method and the response type.
        String url = WXTConstants.getUrlWxtCourseDetail(courseId, patientId);
        // POSTs with no parameters added, after toRequestJson() is applied to the empty map.
        QuiclyHttpUtils.createMap().post().toRequestJson().request(url, WxtCourseDetailResponse.class, callback);
    }

    @Override
    public void getCourseShieldReason(String courseId, String patientId, QuiclyHttpUtils.Callback<ShieldReasonResponse> callback) {
        String url = WXTConstants.getURlCourseShieldReason(courseId, patientId);
        // GET with every parameter already in the URL.
        QuiclyHttpUtils.createMap().get().request(url, ShieldReasonResponse.class, callback);
    }

    @Override
    public void fetchSignedCourseList(QuiclyHttpUtils.Callback<ListModeSignedCourseResponse> callback) {
        String url = WXTConstants.getUrlMyCourseListModeSigned();
        // GET for the list of signed courses; no parameters are added.
        QuiclyHttpUtils.createMap().get().request(url, ListModeSignedCourseResponse.class, callback);
    }

    @Override
    public void fetchHostedCourseList(QuiclyHttpUtils.Callback<ListModeHostedCourseResponse> callback) {
        String url = WXTConstants.getUrlMyCourseListModeHosted();
        // Same shape as fetchSignedCourseList, but for hosted courses.
        QuiclyHttpUtils.createMap().get().request(url, ListModeHostedCourseResponse.class, callback);
    }
}
