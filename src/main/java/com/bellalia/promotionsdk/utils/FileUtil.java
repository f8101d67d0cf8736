/*
 * File-system helpers for the promotion SDK: unpacking a zip stream into a folder, recursive
 * deletion, recursive listing, emptying a file, and checks for folder existence and mounted
 * external storage. Deletion comes in two forms. delFolder empties a path-string tree through
 * delAllFile and then removes the folder, while deleteDir works on File objects through
 * listFileAll. The listing methods share one walk and return an empty list when a directory has no
 * entries or cannot be listed, as judged by ValidUtil.isValid.
 */
package com.bellalia.promotionsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.bellalia.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
	public static final String TAG = "FileUtil";

	/**
	 * 解压到文件目录
	 * @param in
	 * @param extraPath
	 */
	public static boolean extraFile(InputStream in, String extraPath) {
		// Result is false if an IOException occurs; it is printed and ends extraction at that
		// entry.
		File file = new File(extraPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// Each getNextEntry moves the stream to the next entry, and read then returns only that
		// entry's bytes until -1, so the inner copy loop writes exactly one file.
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;
		Logger.d(TAG, "extraFile extraPath = " + extraPath);
		try {
			while ((ze = zin.getNextEntry()) != null) {
				String path = ze.getName();
				Logger.d(TAG, "unzip entry = " + ze);
				// 跳过解压后会落在目标目录之外的条目
				if (!isInsideDir(file, new File(extraPath + File.separator + path))) {
					continue;
				}
				if (ze.isDirectory()) {
					File decompressDirFile = new File(extraPath + File.separator + path);
					decompressDirFile.mkdirs();
				} else {
					File decompressFile = new File(extraPath + File.separator + path);
					if (!decompressFile.getParentFile().exists()) {
						decompressFile.getParentFile().mkdirs();
					}
					// Deleting and then recreating means an existing file is replaced with the
					// entry's bytes, not appended to.
					if (decompressFile.exists()) {
						decompressFile.delete();
					}
					decompressFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(decompressFile);
					try {
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = zin.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
							fos.flush();
						}
					} finally {
						fos.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The caller's stream is closed here along with the zip stream, on success and failure
			// alike.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				zin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return true;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator keeps
	 * out a sibling that shares a prefix: with dir /d/out, the entry "../outx/a" resolves to
	 * /d/outx/a, which starts with /d/out but not /d/out/, so it is skipped. An IOException here
	 * propagates and makes extraFile return false.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
	}

	/**
	 * 删除文件
	 * @param path
	 */
	public static void delAllFile(String path) {
		// Empties the directory but leaves it in place; a missing path or a plain file is ignored.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			System.out.println(path+tempList[i]);
			// Avoids a doubled separator when path already ends with one: "/x/" plus "a" gives
			// "/x/a".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
		          delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件  
		          delFolder(path+"/"+ tempList[i]);//再删除空文件夹   
			}
		}
	}

	/**
	 * 删除文件夹
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		// File.delete removes a directory only when it is empty, which is why its contents go
		// first. A failed delete is not reported.
		try {
			delAllFile(folderPath); //删除完里面所有内容  
			String filePath = folderPath.toString();  
			File myFilePath = new File(filePath);  
			myFilePath.delete(); //删除空文件夹  
      
		} catch (Exception e) {  
			System.out.println("删除文件夹操作出错");  
			e.printStackTrace();   
		}  
	}
	
	/**
	 * 列出该文件下的全部子文件
	 * @param dir
	 * @return
	 */
	public static List<File> listFile(File dir){
		List<File> allFiles = new ArrayList<File>();
		File[] files = dir.listFiles();
		if(!ValidUtil.isValid(files)){
			return allFiles;
		}
		for(File f : files){
			if(f.isDirectory()){
				allFiles.addAll(listFile(f));
			}else{
				allFiles.add(f);
			}
		}
		return allFiles;
	}
	
	/**
	 * 直接删除文件.
	 * 如果删除一个大体积文件时,可以优化为先清空文件内容,再删除文件.
	 * @param file
	 */
	public static boolean deleteFile(File file){
		return file.delete();
	}
	
	/**
	 * 删除整个目录及子文件
	 * @param dir
	 */
	public static boolean deleteDir(File dir){
		// Subdirectories are emptied by the recursive call before dir.delete(), which succeeds
		// only on an empty directory. The returned value reflects only that last delete.
		List<File> allFiles = listFileAll(dir);
		if(ValidUtil.isValid(allFiles)){
			for(File f : allFiles){
				if(f.isDirectory()){
					deleteDir(f);
				}else{
					deleteFile(f);
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * 删除文件时优化步骤
	 * @param file
	 * @return
	 */
	public static boolean deleteBigFile(File file){
		// Truncates the file first and deletes it only if truncation succeeded.
		if(cleanFile(file)){//先清空文件
			return file.delete();
		}
		return false;
	}
	
	/**
     * 清空文件
     */
	public static boolean cleanFile(File file){
		FileWriter fw = null;
		try {
			// Opening a FileWriter without append truncates the file to zero length.
			fw = new FileWriter(file);
			fw.write("");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fw.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return false;
	}
	
	/**
     *  根据filePath判断文件夹是否存在
     * @param filePath
     * @return
     */
    public static boolean isFolderExist(String filePath) {
        // A null or empty path gives false.
        if(TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return (file.exists() && file.isDirectory());
    }
	
	/**
	 * 该文件下的全部子文件目录 
	 * @param dir
	 * @return
	 */
	public static List<File> listFileAll(File dir){
		List<File> allFiles = new ArrayList<File>();
		File[] files = dir.listFiles();
		if(!ValidUtil.isValid(files)){
			return allFiles;
		}
		// Each directory is added before its contents, so the list runs parent-first, and
		// directories appear alongside files.
		for(File f : files){
			allFiles.add(f);
			if(f.isDirectory()){
				allFiles.addAll(listFileAll(f));
			}
		}
		return allFiles;
	}
	
	public static boolean existSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else	                 
			return false;
	}
	
	/**
	 * 列出该文件下以指定后缀结尾的全部子文件
	 * @param dir
	 * @return
	 */
	public static List<File> listFileFilter(File dir,String filterName){
		List<File> allFiles = new ArrayList<File>();
		File[] files = dir.listFiles();
		if(!ValidUtil.isValid(files)){
			return allFiles;
		}
		for(File f : files){
			if(f.isDirectory()){
				allFiles.addAll(listFileFilter(f,filterName));
			}else{
				// The match is a case-insensitive suffix test on the name: filterName ".mp3"
				// accepts "Song.MP3". Directories are only descended, never added.
				if(f.getName().toLowerCase().endsWith(filterName.toLowerCase()))
					allFiles.add(f);
			}
		}
		return allFiles;
	}
}
