// Stand-in for the iFlytek speech SDK's recognizer (com.iflytek.cloud): no audio is recorded or
// sent. Init fails until SpeechUtility.createUtility ran; listening needs the RECORD_AUDIO
// permission. stopListening ends the speech and gives, as the one and last result, the text in
// the "speech.text" system property (in the SDK's JSON form: sn, ls, ws[].cw[].w), or a
// MSP_ERROR_NO_DATA error when it is unset or empty. Callbacks run on the main thread.
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        final int code = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL;
        if (initListener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return ErrorCode.ERROR_ENGINE_INIT_FAIL;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        final String text = System.getProperty("speech.text");
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (TextUtils.isEmpty(text)) {
                    l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech"));
                    return;
                }
                try {
                    JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text)));
                    JSONObject json = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(word));
                    l.onResult(new RecognizerResult(json.toString()), true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public void cancel() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
