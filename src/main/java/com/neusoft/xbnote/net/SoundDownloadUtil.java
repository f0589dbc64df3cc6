/*
 * Fetches voice recordings by id and caches them as .amr files in SDCardUtil.SOUND_DIR. loadSound
 * answers at once from the cache. On a miss it fills a FileDownloadVo, runs downloadFile on a new
 * thread and passes the outcome back through a Handler to the ISoundCallback. downloadFile builds
 * the GET URL from UrlUtil and the request map, saves the body to a temporary file and then
 * renames it. The three private codes only travel between the worker thread and the Handler.
 */
package com.neusoft.xbnote.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.exception.FileErrorException;
import com.neusoft.xbnote.exception.SDCardNoFoundException;
import com.neusoft.xbnote.model.FileDownloadVo;
import com.neusoft.xbnote.model.MAttachment;
import com.neusoft.xbnote.util.FileUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 录音文件下载工具类
 */
public class SoundDownloadUtil {
    /** 下载成功 **/
    private static final int DOWNLOAD_SUCCESS = 0;
    /** 请求失败 **/
    private static final int REQUEST_FAIL = 1;
    /** 本地生成文件失败 **/
    private static final int LOCAL_FAIL = 2;


    /**
     * 加载录音文件
     *
     * @return 本地已有文件时返回其路径，否则返回null并在后台下载，结果通过callback返回
     */
    public static String loadSound(final Context context, String accessToken, String communityID, final String fileID, final ISoundCallback callback) {
        String path = null;
        // Without an SD card the method returns null and never calls the callback.
        if(SDCardUtil.checkSDCardState()){
            final FileDownloadVo vo = new FileDownloadVo();
            vo.isPost = false;
            vo.context = context;
            vo.requestUrl = R.string.file_download;
            File f = new File(SDCardUtil.SOUND_DIR, fileID + ".amr");
            // A cached file is returned synchronously, and the callback is not used.
            if(f.exists()){
                path = f.getAbsolutePath();
            }else{
                vo.filePath = SDCardUtil.SOUND_DIR;
                vo.fileName = fileID;
                vo.requestDataMap = new HashMap<String, Object>();
                vo.requestDataMap.put("access_token", accessToken);
                vo.requestDataMap.put("fileID", fileID);
                vo.requestDataMap.put("communityID", communityID);

                // The no-argument Handler binds to the calling thread's Looper, so loadSound must
                // run on a thread that has one, and the callbacks then arrive on that thread.
                final Handler handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case DOWNLOAD_SUCCESS:
                                callback.onSoundLoaded((String) msg.obj);
                                break;
                            case REQUEST_FAIL:
                            case LOCAL_FAIL:
                                callback.onSoundError();
                                break;

                            default:
                                break;
                        }
                    }
                };
                new Thread(){
                    @Override
                    public void run() {

                        Message msg = Message.obtain();
                        try {
                            String filepath = downloadFile(vo);
                            // A null path maps to LOCAL_FAIL. FileErrorException maps to
                            // REQUEST_FAIL and every other exception to LOCAL_FAIL, and both
                            // failure codes reach onSoundError.
                            if(filepath == null){
                                msg.what = LOCAL_FAIL;
                                handler.sendMessage(msg);
                            }else{
                                msg.what = DOWNLOAD_SUCCESS;
                                msg.obj = filepath;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(e instanceof FileErrorException){
                                msg.what = REQUEST_FAIL;
                                handler.sendMessage(msg);
                            }else{
                                msg.what = LOCAL_FAIL;
                                handler.sendMessage(msg);
                            }
                        }

                        super.run();
                    }
                }.start();

            }
        }
        return path;
    }

    /**
     * Implemented by callers of loadSound; each download started in the background ends in one
     * call to one of these two methods.
     */
    public interface ISoundCallback {
        void onSoundError();
        void onSoundLoaded(String path);
    }

    public static String downloadFile(FileDownloadVo vo) throws IOException, JSONException, FileErrorException, SDCardNoFoundException {
        StringBuilder sb = new StringBuilder();
        String reqUrl = sb.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl)).toString();
        HashMap<String, Object> map = vo.requestDataMap;
        // Each entry is appended as key=value& and the trailing & is then cut, so {fileID=42}
        // gives base?fileID=42. HashMap order decides the parameter order, and each value is
        // inserted as its toString text.
        if(map != null && map.size() > 0){
            sb.append("?");
            for(Map.Entry<String, Object> entry : map.entrySet()){
                sb.append(entry.getKey()+ "=" + entry.getValue() + "&");
            }
            reqUrl = sb.substring(0, sb.length() - 1);
        }
        if(reqUrl == null){
            return null;
        }
        Logger.e(reqUrl);
        HttpURLConnection conn;
        URL uri = new URL(reqUrl);
        conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(5 * 1000);
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        conn.connect();

        int responseCode = conn.getResponseCode();
        if (responseCode == 200 || responseCode == 201) {
            InputStream is = conn.getInputStream();

            File dir = new File(vo.filePath);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File picFile;
            File tempFile = new File(dir, vo.fileName + "_temp.amr");  //先写到本地，然后再重新命名，可以防止写本地出现问题的情况
            FileUtil.saveStreamToFile(is, tempFile.getAbsolutePath());
            picFile = new File(dir, vo.fileName + ".amr");
            if(tempFile != null){
                // The rename produces fileName.amr, which is the name the cache check in loadSound
                // looks for.
                tempFile.renameTo(picFile);
            }
            conn.disconnect();
            return picFile.getAbsolutePath();

        } else {
            // Any status other than 200 or 201 has its reply body read and logged, and the method
            // then throws FileErrorException.
            InputStream is = conn.getInputStream();
            int ch;
            StringBuilder b = new StringBuilder();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            Logger.e(b.toString());
            conn.disconnect();
            throw new FileErrorException();
        }

    }

    /**
     * @param attachment
     * @return the length of the audio, if the audio isn't exist, return 0;
     */
    public static long getSoundLength(MAttachment attachment) {
        return attachment != null ? attachment.getAudioLength() : 0;
    }
}
