/*
 * Records microphone audio as AMR-NB into audio_tmp under the app's external files directory.
 * setFileName must come before start, because start writes to the path it sets; stop ends and
 * releases the recorder.
 */
package com.eltevio.dgc.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录一段语音到本地文件（AMR）
 */
public class AudioRecorder {
    public String path;
    private final File dir;
    private MediaRecorder recorder;

    public AudioRecorder(Context context) {
        dir = new File(context.getExternalFilesDir(null), "audio_tmp");
    }

    /**
     * @return 录音文件的路径
     */
    public String setFileName(String name) {
        dir.mkdirs();
        path = new File(dir, name + ".amr").getPath();
        return path;
    }

    /**
     * @return "success"，或出错的原因
     */
    public String start() {
        try {
            new File(path).createNewFile();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return "success";
        } catch (Exception e) {
            // Releases a half-built recorder. The returned message is "null" when the exception
            // carries none.
            stop();
            return String.valueOf(e.getMessage());
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 还没录到内容时 stop 会失败，文件照样留下
            }
            recorder.release();
            // Cleared so that a second stop call does nothing.
            recorder = null;
        }
    }
}
