/*
 * Resolves paths on external storage against a root captured once at construction, and offers
 * helpers to create, list, read, write and delete files, plus lazily built app folder paths. Every
 * path method joins the stored root with a relative name, so the constructor's mount check sets
 * the base for all later calls. When storage was not mounted, the root stays null, and Java string
 * concatenation then yields paths that begin with the text "null". Some helpers recheck the mount
 * state on each call and skip work when storage is not mounted; the others use the root directly.
 */
package cn.com.obdarix.meos.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardFileUtil {

	/**
	 * Ends with a slash when set, so a relative name is appended straight after it. Null when
	 * storage was not mounted at construction.
	 */
	private String SDCARD_ROOT_PATH = null;
	/**
	 * Cached folder paths: each stays null until its getter first builds it, and a setter that
	 * stores null makes the next get rebuild the default.
	 */
	private String PIC_PATH = null;
	private String CATGORY_PATH = null;
	private String DOWNLOAD_PATH = null;
	private String AUDIO_PATH = null;

	public SDCardFileUtil() {
		// root
		if (Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState()))
			SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory() + "/";
		else {
			SDCARD_ROOT_PATH = null;
		}
	}

	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	public boolean isSDCardExist() {
		// True when the state string is a suffix of the mounted constant, which an exact match
		// satisfies. This reads the current state, so it can differ from isRootExist, which
		// reflects construction time.
		return Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageState() != null;
	}

	/**
	 * 创建目录
	 *
	 * @param dirName
	 * @return
	 */
	public File CreateDir(String dirName) {
		File dir = new File(SDCARD_ROOT_PATH + dirName);
		// mkdir creates only the last path segment, so it creates nothing when a parent folder is
		// missing. The File is returned either way.
		dir.mkdir();
		return dir;
	}

	/**
	 * 创建新文件
	 *
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public File CreateFile(String fileName) throws IOException {
		File file = new File(SDCARD_ROOT_PATH + fileName);
		// createNewFile leaves an existing file untouched and throws IOException when the parent
		// folder does not exist.
		file.createNewFile();
		return file;
	}

	/**
	 * 获取文件列表
	 *
	 * @param dir
	 * @return
	 */
	public File[] GetFileList(String dir) {
		File[] files = null;
		if (Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			File dirFile = new File(SDCARD_ROOT_PATH + dir);
			if (dirFile.exists()) {
				// Null is returned when storage is not mounted or the folder is missing; listFiles
				// itself can also return null.
				files = dirFile.listFiles();
			}
		}
		return files;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDCARD_ROOT_PATH + fileName);
		return file.exists();
	}

	/**
	 * 将字节数据写入到SD卡中
	 *
	 * @param sdcardpath
	 * @param sdcardfileName
	 * @param filebytes
	 * @throws IOException
	 */
	public void Write(String sdcardpath, String sdcardfileName, byte[] filebytes)
			throws IOException {
		// When storage is not mounted, the method returns without writing and without raising an
		// exception.
		if (Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			File CardDir = new File(SDCARD_ROOT_PATH + sdcardpath);
			if (!CardDir.exists()) {
				// Only one folder level is created, as in CreateDir.
				CardDir.mkdir();// 建立文件夹
			}
			File SaveFile = new File(SDCARD_ROOT_PATH + sdcardpath,
					sdcardfileName);
			if (!SaveFile.exists()) {
				SaveFile.createNewFile();// 建立文件
			}
			// Opening without append truncates any existing content, so each call replaces the
			// whole file.
			FileOutputStream outStream = new FileOutputStream(SaveFile);
			try {
				outStream.write(filebytes);
			} finally {
				outStream.close();
			}
		}
	}

	/**
	 * 将字符串写入到SD卡中
	 *
	 * @param sdcardpath
	 * @param sdcardfileName
	 * @param file
	 * @throws IOException
	 */
	public void Write(String sdcardpath, String sdcardfileName, String file)
			throws IOException {
		// getBytes uses the platform default charset, so the file holds the text in that encoding.
		Write(sdcardpath, sdcardfileName, file.getBytes());

	}

	/**
	 *
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public byte[] Read(String fileName) throws IOException {
		byte[] fileBytes = null;
		File file = new File(SDCARD_ROOT_PATH + fileName);
		if (file != null) {
			FileInputStream fis = new FileInputStream(file);
			if (fis != null) {
				try {
					// The buffer is sized from available() and filled by a single read call. A
					// missing file makes the FileInputStream constructor throw
					// FileNotFoundException.
					int len = fis.available();
					fileBytes = new byte[len];
					fis.read(fileBytes);
				} finally {
					fis.close();
				}
			}
		}
		return fileBytes;
	}

	/**
	 * 获取文件绝对路径
	 *
	 * @param relativeFilePath
	 * @return
	 */
	public String getFileFullPath(String relativeFilePath) {
		return this.SDCARD_ROOT_PATH + relativeFilePath;
	}

	/**
	 * 删除文件
	 *
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public boolean deleteFile(String fileName) throws IOException {
		File file = new File(SDCARD_ROOT_PATH + fileName);
		return file.delete();
	}

	public String getPIC_PATH() {
		if (PIC_PATH == null) {
			// Unlike the download and audio defaults, this relative part starts with a slash.
			PIC_PATH = SDCARD_ROOT_PATH + "/open_news/pic/";
		}
		return PIC_PATH;
	}

	public void setPIC_PATH(String pIC_PATH) {
		// Stores the argument as a full path, whereas setDownloadPath and setAudioPath prefix the
		// root.
		PIC_PATH = pIC_PATH;
	}

	public String getCatgoryPath() {
		if (CATGORY_PATH == null) {
			CATGORY_PATH = SDCARD_ROOT_PATH + "/open_news/catgory/";
		}
		return CATGORY_PATH;
	}

	public void setCatgoryPath(String catgoryPath) {
		CATGORY_PATH = catgoryPath;
	}

	public boolean isRootExist() {
		if (SDCARD_ROOT_PATH == null) {
			return false;
		}
		return true;
	}

	/**
	 * 获取可用容量
	 *
	 * @return
	 */
	public long getTotalExternalMemorySize() {
		if (Environment.MEDIA_MOUNTED.endsWith(Environment
				.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Returns space available to the app, not total size. getBlockSize and
			// getAvailableBlocks return ints, but assigning them to long fields makes the product
			// a long, so 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow. A
			// result of -1 means storage is not mounted.
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	public String getDownloadPath() {
		if (DOWNLOAD_PATH == null)
			DOWNLOAD_PATH = SDCARD_ROOT_PATH + "open_news/download/";
		return DOWNLOAD_PATH;
	}

	public void setDownloadPath(String downloadPath) {
		// Takes a path relative to the root, unlike setPIC_PATH.
		DOWNLOAD_PATH = SDCARD_ROOT_PATH + downloadPath;
	}

	public String getAudioPath() {
		if (AUDIO_PATH == null)
			AUDIO_PATH = SDCARD_ROOT_PATH + "open_news/audio/";
		return AUDIO_PATH;
	}

	public void setAudioPath(String audioPath) {
		AUDIO_PATH = SDCARD_ROOT_PATH + audioPath;
	}

}
