// Stand-in for the Pili streaming SDK (com.qiniu.pili.droid.streaming): push states.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, UNKNOWN, SENDING_BUFFER_EMPTY, SENDING_BUFFER_FULL,
    AUDIO_RECORDING_FAIL, OPEN_CAMERA_FAIL, DISCONNECTED, IOERROR
}
