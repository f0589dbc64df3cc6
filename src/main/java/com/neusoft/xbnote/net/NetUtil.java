/*
 * Sends files to a server and checks connectivity. uploadFile writes a multipart/form-data POST by
 * hand: text fields first, then one file part, then the closing boundary. It turns the status code
 * into a reply string, a null or an exception. uploadFil and the single-file uploadFileByFtp only
 * forward to the main methods. The array form of uploadFileByFtp stores the first file on an FTP
 * server, under a directory from getRemoteUrl or getRemoteImUrl and a timestamp name from
 * getDateInfo, and can add a thumbnail. validateInternet and openWirelessSet share the static
 * isOpenExp flag so that only one settings prompt is open at a time.
 */
package com.neusoft.xbnote.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.provider.Settings;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.exception.FileErrorException;
import com.neusoft.xbnote.model.FormFile;
import com.neusoft.xbnote.util.Constants;
import com.neusoft.xbnote.util.FtpClientUtil;
import com.neusoft.xbnote.util.ImageUtil;
import com.neusoft.xbnote.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

public class NetUtil {
    /**
     * True from the moment openWirelessSet shows its dialog until either button is pressed;
     * validateInternet reads it so that it does not open a second prompt.
     */
    private static boolean isOpenExp = false;

    public static String uploadFil(String requestUrl,
                                   Map<String, String> params, FormFile file) throws IOException, FileErrorException, JSONException {
        return uploadFile(requestUrl, params, file);
    }

    /**
     * 以multipart方式上传文件
     *
     * @param requestUrl 请求路径
     * @param params     普通表单数据
     * @param file       文件数据
     * @return 服务器端返回的数据
     * @throws IOException        文件没找到
     * @throws FileErrorException 请求错误
     * @throws JSONException      解析json数据错误
     */
    public static String uploadFile(String requestUrl,
                                    Map<String, String> params, FormFile file) throws IOException, FileErrorException, JSONException {

        /**
         * 设置POST请求分隔符
         */
        String BOUNDARY = "---7d4a6d158c9";
        /**
         * 设置POST请求带文件参数
         */
        String MULTIPART_FORM_DATA = "multipart/form-data";

        Logger.d("-------uploadFile---------"+requestUrl);
        Logger.e("uploader","-----uploadfile url is "+requestUrl);
        URL uri = new URL(requestUrl);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        conn.setReadTimeout(30 * 1000); // 读取超时时间
        conn.setConnectTimeout(30 * 1000);
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        // The boundary declared here must match the one written before every part and in the
        // closing marker, or the server cannot split the body into parts.
        conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary="
                + BOUNDARY);

        StringBuilder sb = new StringBuilder();

        // 放置参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each field becomes one part: --BOUNDARY, a Content-Disposition line, a blank line
            // and the value. params must be non-null, and an empty map simply yields no text
            // parts.
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        // Getting the output stream connects, so every request property has to be set before this
        // line.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // getBytes() with no argument encodes the header text in the platform default charset, not
        // in the charset named by the Charset header.
        outStream.write(sb.toString().getBytes());

        String fileName = new String(file.getFilename().getBytes("utf-8"), "utf-8");
        // 组装文件
        StringBuilder split = new StringBuilder();
        split.append("--");
        split.append(BOUNDARY);
        split.append("\r\n");
        split.append("Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\""
                + fileName + "\"\r\n");
        split.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
        outStream.write(split.toString().getBytes());

        // A FormFile that holds a File is streamed from disk in 1024-byte chunks; otherwise its
        // in-memory getData() bytes are sent, which then must be non-null.
        if (file.getFile() != null) {
            // 放置文件
            FileInputStream in = new FileInputStream(file.getFile());
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
                outStream.flush();
            }
            in.close();
            // This CRLF ends the file part, so the closing boundary starts on its own line.
            outStream.write("\r\n".getBytes());
        } else {
            outStream.write(file.getData(), 0, file.getData().length);;
            outStream.write("\r\n".getBytes());
        }

        // 请求结束标志
        byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
        // The closing marker is the boundary followed by two dashes; without it the server sees an
        // unfinished body.
        outStream.write(end_data);
        outStream.flush();

        // Reading the status code sends the body and waits for the reply, bounded by the 30-second
        // read timeout.
        int responseCode = conn.getResponseCode();

        // The reply bytes are collected first and then decoded as UTF-8.
        if (responseCode == 200 || responseCode == 201) {
            InputStream is = conn.getInputStream();
            int ch;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while ((ch = is.read()) != -1) {
                b.write(ch);
            }
            outStream.close();
            conn.disconnect();
            return b.toString("UTF-8");
        } else if(responseCode==400||responseCode==401||responseCode==404||responseCode==500){
            InputStream is = conn.getErrorStream();
            int ch;
            StringBuilder b = new StringBuilder();
            if (is != null) {
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                is.close();
            }
            outStream.close();
            conn.disconnect();
            throw new FileErrorException();
        }
        return null;
    }

    /**
     * 以ftp方式上传文件
     * @param requestUrl 请求路径,此为空
     * @param file       文件数据
     * @return 远程文件路径，失败时为null
     * @throws IOException        文件没找到
     * @throws FileErrorException 请求错误
     * @throws JSONException      解析json数据错误
     */
    public static String uploadFileByFtp(String requestUrl,Context mContext,
                                         FormFile[] file,int type,String phoneCode ,int uploadType,int dataType,int window_width) throws IOException, FileErrorException, JSONException {
        // The FTP host, user and password come from string resources, and fu.upload is given the
        // same three values on each call.
        FtpClientUtil fu = new FtpClientUtil();
        FTPClient  ftp=new FTPClient();
        String dir = null;
        String filename = "";
        String tfilename = "";
        String ftp_path=mContext.getResources().getString(R.string.ftp_path);
        String ftp_username=mContext.getResources().getString(R.string.ftp_username);
        String ftp_password=mContext.getResources().getString(R.string.ftp_password);

        try {
            ftp=fu.connectFtpServer(ftp_path, ftp_username, ftp_password);
            // If the client did not connect, the method returns null without uploading anything.
            if(!ftp.isConnected()){
                Logger.d("ftp server is stop!");
                return null;
            }
            Logger.d("ftp connect:" + ftp.isConnected() +",download url:" +
                    getDateInfo() + file[0].getFilename().substring(file[0].getFilename().lastIndexOf(".")));
            if(file.length > 0){
                filename = "";
                dir = "";
                FormFile formFile=file[0];
                FileInputStream fis = new FileInputStream(formFile.getFile());
                // One timestamp names both the file and its thumbnail, so photo.png is stored as
                // <stamp>.png and its thumbnail as <stamp>_thumbnail.jpg.
                String filenamefix=getDateInfo();
                // uploadType 2 always gets a .jpg name; other types keep the original extension
                // from the last dot, so clip.mp4 still ends in .mp4.
                if(uploadType == 2){
                    filename = filenamefix+".jpg";
                }else {
                    filename = filenamefix+ formFile.getFilename().substring(formFile.getFilename().lastIndexOf("."));
                }
                // dataType 1 selects the type/timestamp/id directory from getRemoteUrl; any other
                // value selects the im/code/type directory from getRemoteImUrl.
                if(dataType == 1){
                    dir = getRemoteUrl(type,phoneCode);
                }else {
                    dir = getRemoteImUrl(type,phoneCode);
                }
                Logger.d(dir + "========ddddddddd1=========" +filename);
                fu.upload(fis, dir, true,filename,ftp_path, ftp_username, ftp_password);
                //上传图片或视频时，顺便上传一张缩略图;
                if(uploadType > 1&&uploadType != 3 ){
                    Bitmap thumBmp = null;
                    if(uploadType == 2){
                        if(dataType == 1){
                            thumBmp = ImageUtil.getImageThumbnail(formFile.getFile().getAbsolutePath(),window_width,window_width);
                            // With dataType 1 the thumbnail is cut to a width of window_width-70,
                            // or to the bitmap's own width when that is smaller, and a height of
                            // 400. For window_width 720 and a 720-wide bitmap, that gives 650 by
                            // 400.
                            thumBmp = ImageUtil.cut_Photo("", thumBmp, (window_width-70) > thumBmp.getWidth() ? thumBmp.getWidth() : window_width-70,400);
                            Logger.d(thumBmp + "----------------------------------------" +window_width );
                        }else {
                            thumBmp = ImageUtil.getImageThumbnail(formFile.getFile().getAbsolutePath(),100,100);
                        }
                    }else {
                        thumBmp = ImageUtil.getVideoThumbnail(formFile.getFile().getAbsolutePath(), 100, 100, MediaStore.Video.Thumbnails.MICRO_KIND);
                    }
                    // When no thumbnail bitmap is produced, the main file is still reported as
                    // uploaded.
                    if(thumBmp != null){
                        tfilename = filenamefix+"_thumbnail.jpg";
                        File thumUrl = ImageUtil.saveBitmap(thumBmp,tfilename);
                        FileInputStream fis1 = new FileInputStream(thumUrl);
                        fu.upload(fis1, dir, true,tfilename,ftp_path, ftp_username, ftp_password);
                    }
                }
            }
            fu.disconnectFtpServer(ftp);
            Logger.d("=============ddd22===========" +dir + Constants.SEPARATOR+filename);
            // The returned path is dir, the separator and filename, so it names only the main file
            // and not the thumbnail.
            return dir + Constants.SEPARATOR+filename;
        } catch (Exception e) {
            // Any failure, including a missing local file, is printed and ends in a null return
            // rather than an exception.
            e.printStackTrace();
        }  finally{
            try {
                fu.disconnectFtpServer(ftp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    //返回时间
    public static String getDateInfo(){
        // The stamp has second resolution: calls within the same second return the same 14-digit
        // string, so two uploads in that second get the same name.
        Date   createDates=new   Date(); //源时间
        String   createDate  =new SimpleDateFormat("yyyyMMddHHmmss").format(createDates);
        return createDate;
    }
    public static String getRemoteUrl(int type,String phoneCode){
        // The id part falls back to the timestamp when phoneCode is null. It is the first ten
        // characters when phoneCode has ten or more, so ABCDEFGHIJKL gives ABCDEFGHIJ. Otherwise
        // it is phoneCode unchanged.
        String id = getDateInfo();
        if(phoneCode!=null&&phoneCode.length()>= 10){
            id = phoneCode.substring(0,10);
        }else if(phoneCode != null){
            id = phoneCode;
        }
        return type + Constants.SEPARATOR + getDateInfo() + Constants.SEPARATOR +id;
    }
    public static String getRemoteImUrl(int type,String Codeid){
       // The code id comes before the type here, the opposite of getRemoteUrl's order, and a null
       // Codeid appears as the text null.
       return "im" + Constants.SEPARATOR+Codeid+Constants.SEPARATOR+type;
    }
    public static String uploadFileByFtp(String requestUrl,Context mContext,
                                         FormFile file,int type,String phoneCode,int uploadType,int dataType,int window_width) throws IOException, FileErrorException, JSONException {
        // Wraps the single file in a one-element array so that both overloads share one upload
        // path.
        return uploadFileByFtp(requestUrl,mContext,new FormFile[]{file},type,phoneCode,uploadType,dataType,window_width);
    }
    public static boolean hasNetwork(Context context) {
        try {
            // Reports false only when there is no active network or it is not available; an
            // exception while querying is treated as connected.
            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo workinfo = con.getActiveNetworkInfo();
            if (workinfo == null || !workinfo.isAvailable()) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    public static void openWirelessSet(final Context mContext) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.prompt)
                .setMessage(mContext.getString(R.string.check_connection))
                .setPositiveButton(R.string.menu_settings,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        isOpenExp = false;
                        // Both buttons clear the flag; the positive one also opens the system
                        // wireless settings from mContext.
                        Intent intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                        mContext.startActivity(intent);
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                isOpenExp = false;
            }
        });
        // The flag is set before show(), so a validateInternet call made while the dialog is up
        // does not open another one.
        isOpenExp = true;
        dialogBuilder.show();
    }

    public static boolean validateInternet(Context mContext) {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the result stays false and the prompt is shown unless one
        // is already open.
        if (manager == null) {
            if (!isOpenExp) {
                openWirelessSet(mContext);
            }
        } else {
            // The device counts as connected when any interface is in the CONNECTED state, not
            // only the active one; the first match ends the loop.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
            if (!result && !isOpenExp) {
                openWirelessSet(mContext);
            }
        }
        return result;
    }


}
