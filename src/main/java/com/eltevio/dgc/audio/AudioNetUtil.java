/*
 * Handles recorded AMR files. renameFile adds the length to the file name, cpFile keeps a copy
 * named by audio id under audio_net, and uploadAudio posts the file to a server URL. Lengths come
 * in as milliseconds and are cut to whole seconds.
 */
package com.eltevio.dgc.audio;

import android.content.Context;

import com.ixmerel.tools.http.WHttpUtils;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 语音文件：改名、按 id 存一份、上传
 */
public class AudioNetUtil {
    private final File netDir;

    public AudioNetUtil(Context context) {
        netDir = new File(context.getExternalFilesDir(null), "audio_net");
    }

    /**
     * 文件名加上长度（秒），返回新路径，失败时为 null
     */
    public String renameFile(String path, long lengthMs) {
        File from = new File(path);
        // Every ".amr" in the name is replaced. With lengthMs 12345, a.amr becomes a_12s.amr,
        // because integer division drops the fraction.
        File to = new File(from.getParent(), from.getName().replace(".amr", "_" + lengthMs / 1000 + "s.amr"));
        return from.renameTo(to) ? to.getPath() : null;
    }

    /**
     * 按语音 id 复制一份到本地语音目录
     */
    public boolean cpFile(String path, String audioId) {
        try {
            netDir.mkdirs();
            // An existing copy for the same audio id is overwritten; any I/O failure is logged and
            // returns false.
            Files.copy(new File(path).toPath(), new File(netDir, audioId + ".amr").toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LogUtils.e("cpFile " + path + " : " + e.getMessage());
            return false;
        }
    }

    /**
     * 上传（在后台线程调用）：长度按整秒发送。返回服务器的应答，失败时为 null
     */
    public JSONObject uploadAudio(String url, String path, String uid, long lengthMs) {
        try {
            WRequestParams params = new WRequestParams();
            params.addBodyParameter("file", new File(path), "uid", uid, "xlen", lengthMs / 1000);
            // sendSync blocks until the reply arrives. A network error, or a body that is not a
            // JSON object, ends in the catch and returns null.
            return new JSONObject(new WHttpUtils().sendSync(WHttpRequest.WHttpMethod.POST, url, params));
        } catch (Exception e) {
            LogUtils.e("uploadAudio " + path + " : " + e.getMessage());
            return null;
        }
    }
}
