package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The course's QR code page, opened with the extras the course detail's share sheet gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LessonQRCodeActivityTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCourseAndAsksForItsCode() {
        MicroSchoolTestServer.initModule();
        server.ok("/micro-school/course/createQrcode", "\"http://127.0.0.1/qr.png\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQRCodeActivity.class);
        intent.putExtra("theme", "心电图入门");
        intent.putExtra("userName", "王老师");
        intent.putExtra("hospitalName", "一院");
        intent.putExtra("startTime", "周一 09:00");
        intent.putExtra("courseId", "k1");
        intent.putExtra("classId", "c1");
        intent.putExtra("circleId", "ci");
        intent.putExtra("shareUrl", "http://127.0.0.1/share/k1");
        LessonQRCodeActivity screen = Robolectric.buildActivity(LessonQRCodeActivity.class, intent).setup().get();
        assertEquals("心电图入门", ((TextView) screen.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("王老师", ((TextView) screen.findViewById(R.id.tv_doctor_name)).getText().toString());
        MicroSchoolTestServer.await("the code request", () -> server.request("/course/createQrcode") != null);
        String request = server.request("/course/createQrcode");
        assertTrue(request, request.contains("\"courseId\":\"k1\"") && request.contains("\"defaultUrl\":\"http://127.0.0.1/share/k1\""));
    }
}
