// Stand-in for the NetEase IM UI kit's call module (com.netease.nim.uikit.avchatkit.config): the call engine
// parameters (the stand-in engine takes none, so the set is empty).
package com.netease.nim.uikit.avchatkit.config;

import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

public class AVChatConfigs {
    private final AVChatParameters parameters = new AVChatParameters();

    public AVChatParameters getAvChatParameters() {
        return parameters;
    }
}
