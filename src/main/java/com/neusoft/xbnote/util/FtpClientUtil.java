/*
 * Moves files between the app and an FTP server through Apache Commons Net. Each upload method
 * opens its own client with connectFtpServer and retries the connection when the reply is not a
 * positive completion or the client is not connected. It then walks or creates the target
 * directory with CreateDirecroty, stores the stream in binary passive mode, and disconnects in a
 * finally block. The download methods and deleteFileOrDir work on a client the caller supplies.
 * connectFtpServer writes each new client into the static ftp field, so every instance shares the
 * most recently created client, which is what getFtp returns.
 */
package com.neusoft.xbnote.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClientUtil {
	/**
	 * Overwritten by every connectFtpServer call and by setFtp; being static, one value is shared
	 * by all instances of this class.
	 */
	private static FTPClient ftp;

	// 获取FTPClient对象
	public FTPClient connectFtpServer(String server, String userName,
			String password) throws Exception {
		FTPClient client = new FTPClient();
		ftp = client;
		// Failures in this block are caught, logged and followed by disconnect, and that includes
		// the failed-login exception thrown below. The method then returns a disconnected client
		// instead of throwing, so callers must check isConnected or the reply code themselves.
		try {
			client.connect(server);
			Logger.d(client + " ftp connection info:" + userName);
			client.login(userName, password);
			int replyCode = client.getReplyCode();
			Logger.d("ftp connection replyCode:" + replyCode);
			// The boolean from login is not used; the last reply code decides, so 230 after a good
			// login passes while 530 leads to the exception.
			if (!FTPReply.isPositiveCompletion(replyCode)) {
				client.disconnect();
				throw new Exception("登录ftp服务器失败,请检查server[" + server
						+ "]、username[" + userName + "]、password[******"
						+ "]是否正确!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("-------" + e.getMessage());
			client.disconnect();
		}
		return client;
	}

	// 关闭FTPClient
	public void disconnectFtpServer(FTPClient ftpClient) throws Exception {
		// A client that never connected or is already closed is left as it is, so calling this on
		// a new FTPClient does nothing.
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (Exception ex) {
				throw new Exception(ex);
			}
		}
	}

	/**
	 * 上传文件
	 * @param localIn
	 * 			上传的文件流
	 * @param remoteFilePath
	 * 			服务器保存路径
	 * @param afterUploadCloseInputStream
	 * 			上传完成后是否关闭流
	 * @param filename
	 * 			文件名称
	 * @throws Exception
	 */
	public synchronized void upload_wb(InputStream localIn,
			String remoteFilePath, boolean afterUploadCloseInputStream, String filename, String server, String userName,
			String password) throws Exception {
		// Delegates to the overload without the flag. The finally block closes the stream only
		// when asked, whether or not the upload threw, and a failing close is rethrown wrapped,
		// which replaces any exception from the upload.
		try {
			upload_wb(localIn, remoteFilePath, filename, server, userName,
					password);
		} finally {
			if (afterUploadCloseInputStream) {
				if (localIn != null) {
					try {
						localIn.close();
					} catch (Exception ex) {
						throw new Exception(ex);
					}
				}
			}
		}
	}

	public void upload_wb(InputStream localIn, String remoteFilePath, String filename, String server, String userName,
			String password) throws Exception {
		FTPClient ftpClient = new FTPClient();
		disconnectFtpServer(ftpClient);
		ftpClient = connectFtpServer(server, userName, password);
		// Up to two more connection attempts follow: one when the reply code is not positive,
		// another when the client is not connected. Whatever the last attempt returned is used,
		// even if it is still disconnected.
		if(!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())){
			ftpClient = connectFtpServer(server, userName, password);
		}
		
		Logger.d("ftp connect code:" + ftpClient.getReplyCode()+"--"+filename+"---"+ftpClient.isConnected());
		if(!ftpClient.isConnected()){
			Logger.d("ftp connect info1:" +server+"--"+userName);
			ftpClient = connectFtpServer(server, userName, password);
			Logger.d("ftp connect info2:" + userName+"---"+ftpClient.isConnected());
		}
		try {
			// The path is re-encoded from UTF-8 to ISO-8859-1 and given a trailing separator,
			// which CreateDirecroty needs to find the end of the last segment.
			String remotefile = enCodingRemoteFilePath(remoteFilePath)
					+ Constants.SEPARATOR;
			Logger.d("remotefile:---------------==1");
			// Passive mode and binary type apply to the coming transfer; unlike upload, this
			// method does not set the control encoding.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			Logger.d("remotefile:--------------==2");
			if (remotefile.contains("/")) {
				boolean created = CreateDirecroty(remotefile, ftpClient);
				// A directory that cannot be created ends the upload with an exception, without
				// storing the file.
				if (!created) {
					throw new Exception("创建目录失败");
				}
			}
			ftpClient.changeWorkingDirectory(new String(remotefile));// 将上传文件的存放路径设置为当前路径
			Logger.d("remotefile:--------------==3");
			Logger.d("-------------filename:" + filename + "-------localIn:"
					+ localIn);
			// Here the file name is converted from GBK, while upload converts it from UTF-8.
			filename = StringUtil.convertFromGBKToISO8859(filename);
			Logger.d("-------------filename:" + filename + "-------localIn:"
					+ localIn);
			// storeFile reads localIn to its end but does not close it; closing is left to the
			// synchronized overload or the caller.
			boolean result = ftpClient.storeFile(filename, localIn);// 开始上传
			if (!result) {
				Logger.d("result:" + result);
				throw new Exception("文件上传失败!");
			}
		} catch (Exception ex) {
			// Every failure, including the two thrown above, leaves wrapped in a new Exception,
			// with the original as its cause.
			throw new Exception(ex);
		} finally {
			// Runs on success and on failure, so no path leaves the connection open.
			disconnectFtpServer(ftpClient);
		}

	}
/**
 * 文件上传
 * @param localIn
 * 			文件上传流对象
 * @param remoteFilePath
 * 			服务器保存路径
 * @param filename
 * 			文件名称
 * @param server
 * 			ftp服务器地址
 * @param userName
 * 			ftp服务器用户名
 * @param password
 * 			ftp服务器密码
 * @throws Exception
 */
	public void upload(InputStream localIn, String remoteFilePath, String filename, String server, String userName,
			String password) throws Exception {
		FTPClient ftpClient = new FTPClient();
		disconnectFtpServer(ftpClient);
		ftpClient = connectFtpServer(server, userName, password);
		if(!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())){
			ftpClient = connectFtpServer(server, userName, password);
		}
		
		Logger.d("ftp connect code:" + ftpClient.getReplyCode()+"--"+filename+"---"+ftpClient.isConnected());
		if(!ftpClient.isConnected()){
			Logger.d("ftp connect info1:" +server+"--"+userName);
			ftpClient = connectFtpServer(server, userName, password);
			Logger.d("ftp connect info2:" + userName+"---"+ftpClient.isConnected());
		}
		try {
			String remotefile = enCodingRemoteFilePath(remoteFilePath)
					+ Constants.SEPARATOR;
			Logger.d("remotefile:---------------==1");
			ftpClient.enterLocalPassiveMode();
			// ISO-8859-1 control encoding must be set before any path command is sent, so it comes
			// ahead of the directory walk and storeFile.
			ftpClient.setControlEncoding("ISO-8859-1");
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			Logger.d("remotefile:--------------==2");
			if (remotefile.contains("/")) {
				boolean created = CreateDirecroty(remotefile, ftpClient);
				if (!created) {
					throw new Exception("创建目录失败");
				}
			}
			ftpClient.changeWorkingDirectory(new String(remotefile));// 将上传文件的存放路径设置为当前路径
			Logger.d("remotefile:--------------==3");
			Logger.d("-------------filename:" + filename + "-------localIn:"
					+ localIn);
			// The name is converted from UTF-8 to ISO-8859-1 to match the control encoding set
			// above.
			filename = StringUtil.convertFromUTF8ToISO8859(filename);
			Logger.d("-------------filename:" + filename + "-------localIn:"
					+ localIn);
			boolean result = ftpClient.storeFile(filename, localIn);// 开始上传
			if (!result) {
				Logger.d("result:" + result);
				throw new Exception("文件上传失败!");
			}
		} catch (Exception ex) {
			throw new Exception(ex);
		} finally {
			disconnectFtpServer(ftpClient);
		}
	}

	/**
	 * 创建目录
	 * @param directory
	 * 			要创建的目录路径
	 * @param ftpClient
	 * 			ftp连接
	 * @return
	 * 			true 创建成功，false失败
	 * @throws IOException
	 */
	public boolean CreateDirecroty(String directory, FTPClient ftpClient)
			throws IOException {
		// Example with "a/b/": start 0 and end 1 select "a", which is entered or made and then
		// entered. Next, start 2 and end 3 select "b". The next indexOf returns -1, which ends the
		// loop. Segments are relative, so each level is entered before the next one is handled.
		boolean success = true;
		// The full path is tried first, and segments are created only when changing into it fails.
		if (!directory.equalsIgnoreCase("/")       //目录不是根目录且无法切换到该目录时
				&& !ftpClient.changeWorkingDirectory(new String(directory))) {
			
			int start = 0;
			int end = 0;
			// A leading slash is skipped so that the first segment is not empty.
			if (directory.startsWith("/")) {
				start = 1;
			}
			end = directory.indexOf("/", start);
			do {
				String subDirectory = new String(directory
						.substring(start, end));
				if (!ftpClient.changeWorkingDirectory(subDirectory)) {
					if (ftpClient.makeDirectory(subDirectory)) {
						ftpClient.changeWorkingDirectory(subDirectory);
					} else {
						System.out.println("创建目录失败");
						success = false;
						// The first segment that can be neither entered nor created stops the
						// walk, leaving the client in the last directory it reached.
						return success;
					}
				}

				// A double slash gives end equal to start, which stops the loop early. A missing
				// trailing slash also stops it before the last segment is handled.
				start = end + 1;
				end = directory.indexOf("/", start);
				// 检查所有目录是否创建完毕
			} while (end > start);
		}
		return success;
	}

	public synchronized void upload(InputStream localIn,
			String remoteFilePath, boolean afterUploadCloseInputStream, String filename, String server, String userName,
			String password) throws Exception {
		try {
			upload(localIn, remoteFilePath, filename, server, userName,
					password);
		} finally {
			if (afterUploadCloseInputStream) {
				if (localIn != null) {
					try {
						localIn.close();
					} catch (Exception ex) {
						throw new Exception(ex);
					}
				}
			}
		}
	}

	// 从文件服务器下载到本地
	public boolean download_wb(FTPClient ftpClient, String remotePathUrl,
			String localPathUrl) {
		OutputStream out = null;
		boolean result = false;
		try {
			// A non-positive reply on the supplied client disconnects it and returns false without
			// creating the local file.
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				result = false;
			} else {
				// The remote path is converted from GBK to ISO-8859-1 before it is sent.
				remotePathUrl = StringUtil
						.convertFromGBKToISO8859(remotePathUrl);
				if ("\\".equals(File.separator)) {
				}
				Logger.d("download localfile path:" + localPathUrl);
				File localFile = new File(localPathUrl);
				Logger.d("download localfile path:" + localFile);
				// Creates or truncates the local file before the transfer starts.
				out = new FileOutputStream(localFile);
				Logger.d("download file path:" + remotePathUrl);
				// retrieveFile's boolean result is returned, so a refused transfer yields false
				// even though the local file was created.
				boolean retrieved = ftpClient.retrieveFile(remotePathUrl, out);
				Logger.d("retrieveFile reply code:" + ftpClient.getReplyString());
				out.close();
				result = retrieved;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.d("下载时出现异常！");
			result = false;
		}
		return result;
	}

	// 从文件服务器下载到本地
	public boolean download(FTPClient ftpClient, String remotePathUrl,
			String localPathUrl) {
		OutputStream out = null;
		boolean result = false;
		try {
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				result = false;
			} else {
				// Passive mode and ISO-8859-1 encoding are set before the path is sent; download_wb keeps
				// the client's current settings.
				ftpClient.enterLocalPassiveMode();
				ftpClient.setControlEncoding("ISO-8859-1");
				remotePathUrl = StringUtil
						.convertFromGBKToISO8859(remotePathUrl);
				if ("\\".equals(File.separator)) {
				}
				Logger.d("download localfile path:" + localPathUrl);
				File localFile = new File(localPathUrl);
				Logger.d("download localfile path:" + localFile);
				out = new FileOutputStream(localFile);
				Logger.d("download file path:" + remotePathUrl);
				boolean retrieved = ftpClient.retrieveFile(remotePathUrl, out);
				Logger.d("retrieveFile reply code:" + ftpClient.getReplyString());
				out.close();
				result = retrieved;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.d("下载时出现异常！");
			result = false;
		}
		return result;
	}
     /**
      * 删除文件
      * @param url
      * 		文件url
      * @param server
      * 		ftp服务器url
      * @param userName
      * 		ftp服务器登录名
      * @param password
      * 		ftp服务器登录密码
      * @return
      * 		
      * @throws Exception
      */
	public synchronized boolean delete_file(String url, String server, String userName, String password) throws Exception {
		boolean flag = false;
		FTPClient ftpClient = connectFtpServer(server, userName, password);
		ftpClient.deleteFile(url);
		int replyCode = ftpClient.getReplyCode();
		Logger.d("ftp delete info:" +ftpClient.getReplyString());
		// Only reply 250, the FTP code for a completed file action, counts as a deletion; any
		// other code returns false.
		if (replyCode == 250) {
			Logger.d("  成功删除FTP服务器中文件");
			flag = true;
		}
		return flag;
	}

	 /**
     * 删除本目录和上级目录
     * @param ftpClient
     *          ftp连接
     * @param urlls
     *          目录url
     * @throws Exception
     */
    public void deleteFileOrDir(FTPClient ftpClient,final String urlls) throws Exception 
    {
        
        String url2= urlls;
        // Removes an empty directory with a raw RMD command and then repeats on its parent. It
        // stops at the first directory that still lists entries or at "/". For an empty "/a/b",
        // RMD /a/b runs and then "/a" is checked. The RMD reply is only logged, so the climb
        // continues even when the removal is refused.
        FTPFile[] dir = ftpClient.listFiles(url2);
        if(dir.length==0){
            ftpClient.sendCommand("rmd "+ url2);
            Logger.d("rmd reply: " + ftpClient.getReplyString());
            Logger.d("sendCommand rmd ftp file url2:" + url2);
            if(!url2.equals("/")){
                String s1 = url2.substring(0,url2.lastIndexOf("/"));
                deleteFileOrDir(ftpClient, s1);
            }
        }else{
            Logger.d(url2+"路径下有文件，不能删除！");
        }


    }
	protected String enCodingRemoteFilePath(String remoteFilePath)
			throws UnsupportedEncodingException {
		// Used by both upload paths for the directory part only, and it can be overridden by
		// subclasses.
		return StringUtil.convertFromUTF8ToISO8859(remoteFilePath);
	}

	/**
	 * Manual run that deletes one remote file and then closes the static client, which is the
	 * client delete_file opened through connectFtpServer.
	 */
	public static void main(String[] agrs) {
		FtpClientUtil fu = new FtpClientUtil();
		String url = "localhost";
		try {
			String url2  = StringUtil.convertFromUTF8ToISO8859("www/影像_thumbnail.jpg");
			Logger.d("-------------"+url);
			fu.delete_file(url2,
					"192.168.0.220",
					"ftpuser", "<password>");
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fu.disconnectFtpServer(ftp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FTPClient getFtp() {
		return ftp;
	}

	/**
	 * Replaces the shared static client for every instance, not just this one.
	 */
	public void setFtp(FTPClient ftp) {
		FtpClientUtil.ftp = ftp;
	}
}
