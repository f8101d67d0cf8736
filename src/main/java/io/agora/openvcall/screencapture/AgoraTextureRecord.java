package io.agora.openvcall.screencapture;

import android.content.Context;
import android.media.projection.MediaProjection;

/** The screen-share capture source (the screen into an OES texture that the engine sends). */
public class AgoraTextureRecord extends AgoraTextureRecordBak {
    public AgoraTextureRecord(Context context, int width, int height, int dpi, MediaProjection mediaProjection) {
        super(context, width, height, dpi, mediaProjection);
    }
}
