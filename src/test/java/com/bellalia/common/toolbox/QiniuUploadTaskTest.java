/*
 * Checks how QiniuUploadTask.parseToken reads an upload token from a server reply. It returns a
 * token-and-domain pair only when resultCode is 1 and a token is present, and null otherwise,
 * including for an empty data object.
 */
package com.bellalia.common.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QiniuUploadTaskTest {

    @Test
    public void uploadTokenIsTakenOnlyFromASuccessfulEnvelope() {
        assertArrayEquals(new String[]{"tok", "files.example"},
                QiniuUploadTask.parseToken("{\"resultCode\":1,\"data\":{\"upToken\":\"tok\",\"domain\":\"files.example\"}}"));
        // When data is a bare string, that string is the token itself and the domain slot is null.
        assertArrayEquals(new String[]{"tok2", null}, QiniuUploadTask.parseToken("{\"resultCode\":1,\"data\":\"tok2\"}"));
        assertNull(QiniuUploadTask.parseToken("{\"resultCode\":1030101,\"data\":{\"upToken\":\"tok\"}}"));
        assertNull(QiniuUploadTask.parseToken("{\"resultCode\":1,\"data\":{}}"));
    }
}
