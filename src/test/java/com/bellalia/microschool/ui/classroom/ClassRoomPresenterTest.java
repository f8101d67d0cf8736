/*
 * Checks rules of ClassRoomPresenter and the local message store under Robolectric, without
 * starting an activity. One test covers first-visit guide flags, kept per role and tied to a
 * current user. One covers how pre-recorded messages are matched to courseware by id, which fills
 * in the slide index and image url in place. One stores messages through WXTMessageDao.INSTANCE
 * and reads them back by course, either all of them or those after a given message id.
 */
package com.bellalia.microschool.ui.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.app.AppWXTEntry;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.db.WXTMessageDao;
import com.bellalia.microschool.data.model.LocalContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Rules the classroom rests on: first-visit guides per role, pre-recorded messages on slides, the local message store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ClassRoomPresenterTest {

    @Test
    public void guidesShowOncePerUserAndRole() {
        // Sets up the module with a current user, which the guide flags belong to.
        MicroSchoolTestServer.initModule();
        ClassRoomPresenter presenter = new ClassRoomPresenter();
        // Before anything is saved, both roles count as a first visit.
        assertTrue(presenter.isFirstEnterAsTeacher());
        assertTrue(presenter.isFirstEnterAsStudent());
        // Saving for the teacher role leaves the student role's flag unchanged.
        presenter.saveUserGuideInfo(CourseRole.TEACHER);
        assertFalse(presenter.isFirstEnterAsTeacher());
        assertTrue(presenter.isFirstEnterAsStudent());
        presenter.saveUserGuideInfo(CourseRole.STUDENT);
        assertFalse(presenter.isFirstEnterAsStudent());

        // no user: no guide
        MicroSchool.init(RuntimeEnvironment.getApplication(), new AppWXTEntry(RuntimeEnvironment.getApplication()),
                new LocalContactModel() {
                    @Override
                    public void queryUserInfo(List<String> userIdList, ListCallBack listCallBack) {
                    }

                    @Override
                    public String getCurrentUserId() {
                        // An empty id means no current user.
                        return "";
                    }
                });
        // With no current user, neither role counts as a first visit, even though nothing was
        // saved for this user.
        assertFalse(presenter.isFirstEnterAsTeacher());
        assertFalse(presenter.isFirstEnterAsStudent());
    }

    @Test
    public void preRecordedMessagesPointAtTheirSlides() {
        // Slide a sits at index 0 and slide b at index 1.
        CourseWare a = ware("a", "http://x/a.png");
        CourseWare b = ware("b", "http://x/b.png");
        PrerecordMessage onB = new PrerecordMessage();
        onB.setCourseWareId("b");
        PrerecordMessage gone = new PrerecordMessage();
        // No slide has id z.
        gone.setCourseWareId("z");
        List<PrerecordMessage> messages = Arrays.asList(onB, gone);
        List<PrerecordMessage> out = new ClassRoomPresenter().updateProrecordMsg(messages, Arrays.asList(a, b));
        // The list passed in is updated in place and returned as the same object.
        assertSame(messages, out);
        // b is at index 1 in the slide list, so the message records 1 together with b's url.
        assertEquals(1, onB.getCourseWareIndex());
        assertEquals("http://x/b.png", onB.getCourseWareImageUrl());
        // A message whose id matches no slide gets no url.
        assertNull(gone.getCourseWareImageUrl());
    }

    private static CourseWare ware(String id, String url) {
        CourseWare w = new CourseWare();
        w.setId(id);
        w.setUrl(url);
        return w;
    }

    @Test
    public void storedMessagesComeBackWithTheirContent() {
        MicroSchoolTestServer.initModule();
        WXTMessage message = new WXTMessage();
        message.setId("m1");
        message.setCourseId("k1");
        // sendTime 5 puts this message before m3, stamped 9.
        message.setSendTime(5);
        WXTMessageContent content = new WXTMessageContent();
        content.setMessageType(WXTMessageContent.TYPE_VOICE);
        VoiceMessage voice = new VoiceMessage();
        voice.setUrl("http://x/v.amr");
        voice.setSeconds(12);
        content.setVoiceMessage(voice);
        message.setWxtMessageContent(content);
        WXTMessageDao.INSTANCE.saveMessageList(Arrays.asList(message));

        // A null second argument returns every stored message of the course.
        List<WXTMessage> stored = new ClassRoomPresenter().queryLocalMessage("k1", null);
        assertEquals(1, stored.size());
        VoiceMessage back = stored.get(0).getWxtMessageContent().getVoiceMessage();
        assertEquals("http://x/v.amr", back.getUrl());
        assertEquals(12, back.getSeconds());
        // Another course id finds nothing.
        assertTrue(new ClassRoomPresenter().queryLocalMessage("other", null).isEmpty());

        // a message without content is skipped and the next one is still stored; after an id that
        // is not stored here, nothing is found
        WXTMessage empty = new WXTMessage();
        // m2 has no content and no sendTime.
        empty.setId("m2");
        empty.setCourseId("k1");
        WXTMessage later = new WXTMessage();
        later.setId("m3");
        later.setCourseId("k1");
        later.setSendTime(9);
        WXTMessageContent text = new WXTMessageContent();
        text.setMessageType(WXTMessageContent.TYPE_TEXT);
        text.setTextMessage("好");
        later.setWxtMessageContent(text);
        WXTMessageDao.INSTANCE.saveMessageList(Arrays.asList(empty, later));
        // With m1 at time 5 as the anchor, only m3 at time 9 comes back, since m2 was not stored.
        List<WXTMessage> newer = new ClassRoomPresenter().queryLocalMessage("k1", "m1");
        assertEquals(1, newer.size());
        assertEquals("好", newer.get(0).getWxtMessageContent().getTextMessage());
        // m9 is not stored, so no anchor is found and the result is empty.
        assertTrue(new ClassRoomPresenter().queryLocalMessage("k1", "m9").isEmpty());
    }
}
