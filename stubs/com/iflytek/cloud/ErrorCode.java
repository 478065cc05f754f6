// Stand-in for the iFlytek speech SDK's error codes (com.iflytek.cloud).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
}
