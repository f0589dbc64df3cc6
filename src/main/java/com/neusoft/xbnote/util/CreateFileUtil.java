/*
 * Creates directories, deletes files and directory trees, and turns file content into an in-memory
 * stream, logging each outcome through one shared log4j logger. Both modes of directory deletion
 * recurse into subdirectories and use deleteFile for plain files, while getDownloadFile chooses
 * between a file on disk and a given byte array.
 */
package com.neusoft.xbnote.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * @className: CreateFileUtil.java 
 * @classDescription:根据URL创建目录文件或者文件名的方法类
 */
public class CreateFileUtil {
	/**
	 * 初始化LOG
	 */
	private static final Logger _logger = Logger.getLogger(CreateFileUtil.class);

	/** 创建多层目录 */
	public static Integer createDir(String destDirName) {
		// Returns 1 when mkdirs created the path along with any missing parents, 2 when something
		// already exists at the path (even a plain file), and 3 when creation failed.
		File dir = new File(destDirName);
		Integer result=3;
		if (dir.exists()) {
			_logger.info("目录已经存在 " + destDirName);
			result = 2;
		} else {
			if (!destDirName.endsWith(Constants.SEPARATOR)) {
				destDirName = destDirName + Constants.SEPARATOR;
			}
			if (dir.mkdirs()) {
				_logger.info("目录创建成功 " + destDirName);
				result = 1;
			} else {
				_logger.info("目录创建失败 " + destDirName);
				result =  3;
			}
		}
		return result;
	}
	
	/**
	 * Runs the same checks as createDir but returns the File for the path whether or not it exists
	 * afterwards, so callers must test it themselves.
	 */
	public static File createFileDir(String destDirName) {
		File dir = new File(destDirName);
		if (dir.exists()) {
			_logger.info("目录已经存在 " + destDirName);
		} else {
			if (!destDirName.endsWith(Constants.SEPARATOR)) {
				destDirName = destDirName + Constants.SEPARATOR;
			}
			if (dir.mkdirs()) {
				_logger.info("目录创建成功 " + destDirName);
			} else {
				_logger.info("目录创建失败 " + destDirName);
			}
		}
		return dir;
	}
	

	/** 删除目录文件,并且保留当前日期的文件/文件夹 */
	public static boolean deleteDir(String dir, int deleteType, String dateName) {
		boolean result=false;
		if (!dir.endsWith(Constants.SEPARATOR)) {
			dir = dir + Constants.SEPARATOR;
		}
		File dirFile = new File(dir);
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			_logger.info("目录不存在");
		} else {
			boolean flag = true;
			File[] files = dirFile.listFiles();
			// Type 1 removes everything and passes an empty keep name down. Any other type skips
			// entries whose name equals dateName, and a kept entry leaves the directory non-empty,
			// so deleting the directory itself then fails.
			if (deleteType == 1) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						flag = deleteFile(files[i].getAbsolutePath());
						if (!flag) {
							break;
						}
					} else if (files[i].isDirectory()) {
						flag = deleteDir(files[i].getAbsolutePath(), deleteType,
								"");
						if (!flag) {
							break;
						}
					}
				}
				if (dirFile.delete()) {
					_logger.info("删除目录成功,目录：" + dir);
					flag = true;
				}
			} else {
				for (int i = 0; i < files.length; i++) {
					_logger.info(files[i].isDirectory() + "----"
							+ files[i].getName());
					if (files[i].isFile()
							&& !files[i].getName().equals(dateName)) {
						flag = deleteFile(files[i].getAbsolutePath());
						if (!flag) {
							break;
						}
					} else if (files[i].isDirectory()
							&& !files[i].getName().equals(dateName)) {
						files[i].delete();
						flag = deleteDir(files[i].getAbsolutePath(),
								deleteType, dateName);
						if (!flag) {
							break;
						}
					}
				}
				if (dirFile.delete()) {
					_logger.info("删除目录成功,目录：" + dir);
					flag = true;
				}
			}
			
			// A missing path or a non-directory returns false. Otherwise the result is true if the
			// directory itself was deleted, or if no child deletion reported failure.
			if (!flag) {
				_logger.info("删除目录失败,目录：" + dir);
			}else{
				result=true;
			}
		}
		return result;
	}

	/** 删除文件 */
	public static boolean deleteFile(String fileName) {
		boolean result = false;
		File file = new File(fileName);
		// Returns false for a missing path or a directory, because only regular files are deleted
		// here.
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				_logger.info("删除文件成功，文件：" + fileName);
				result = true;
			} else {
				_logger.info("删除文件失败，文件：" + fileName);
			}
		} else {
			_logger.info("文件不存在，文件：" + fileName);
		}
		return result;
	}
	
	/** 下载文件 */
	public static InputStream getDownloadFile(File readFile,byte[] fileContents) throws Exception{
		InputStream is = null;
		// A non-null file wins over fileContents. Its bytes are read into one array sized to the
		// file's length, so the returned stream reads from memory rather than from the file.
		if(readFile==null && fileContents==null){
			throw new Exception("not found stream Contents");
		}else{
			if(readFile!=null){
				try {
					FileInputStream fis = new FileInputStream(readFile);
					byte[] buffer = new byte[(int) readFile.length()];
					fis.read(buffer);
					fis.close();
					is = new ByteArrayInputStream(buffer);
				} catch (FileNotFoundException e) {
					throw e;
				}
			}else{
				is = new ByteArrayInputStream(fileContents);
			}
			
		}
		
		return is;
	}
}
