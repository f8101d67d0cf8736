package io.agora.propeller;

/** Constants of the meeting helpers. */
public class Constant {
    /** Version of the RTC engine shown in the version line. */
    public static final String MEDIA_SDK_VERSION = "3.7";
}
