/*
 * Manages the app's private plugin directories: it extracts a zip package into a target directory,
 * builds per-plugin directory paths and checks for, moves, copies and deletes the plugin files in
 * them. Each per-plugin directory getter appends a fixed subdirectory to getPluginPath, creates it
 * when missing and returns a path ending in "/". Extraction rejects any entry whose canonical path
 * leaves the target directory. Deletions go through renameDeleteFile, and existence checks through
 * FileExist, which returns false instead of throwing. getSDCardPath reads the mount table and
 * falls back to the external storage directory.
 */
package com.cm.gags.common.utils;

import android.os.Environment;
import android.util.Log;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.PluginConstants;
import com.cm.gags.common.StreamCloser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class KFile {
	/**
	 * 处理主程序解压文件到目录
	 * 
	 * @param zipFileString
	 *            ZIP的名称
	 * @param outPathString
	 *            要解压缩路径
	 */
	public static boolean unZipFile(String zipFileString, String outPathString) {
		// True only if every entry was extracted without an exception; entries written before a
		// failure stay on disk.
		boolean unZipSucess = false;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFileString);
			Enumeration<?> entryEnum = zipFile.entries();
			ZipEntry zipEntry = null;
			byte[] buffer = new byte[1024];
			int length = 0;
			while (entryEnum.hasMoreElements()) {
				zipEntry = (ZipEntry) entryEnum.nextElement();
				if (zipEntry.isDirectory()) {
					// 说明anfile里有空文件夹
					String zipEntryName = zipEntry.getName();
					// Plain concatenation, so outPathString needs a trailing separator: with
					// "/x/out" and entry "a/" the path "/x/outa" lies outside the target and
					// aborts the extraction.
					zipEntryName = outPathString + zipEntryName;

					// 得到一个空文件夹，并创建
					File filePath = new File(zipEntryName);
					// An entry resolving outside the target, such as one containing "../", throws
					// IOException, ending the extraction with false.
					checkInsideDir(outPathString, filePath);
					filePath.mkdir();
					continue;
				} else {
					// Checked on the raw entry name before getRealFileName creates parent
					// directories, so none are made outside the target.
					checkInsideDir(outPathString, new File(outPathString,
							zipEntry.getName()));
					File outFile = getRealFileName(outPathString,
							zipEntry.getName());
					// Checked again because getRealFileName re-decodes each name segment, which
					// can change the resulting path.
					checkInsideDir(outPathString, outFile);
					// A new file, not the old one rewritten: a library already loaded stays mapped.
					outFile.delete();
					OutputStream os = new BufferedOutputStream(
							new FileOutputStream(outFile));
					InputStream is = null;
					try {
						is = new BufferedInputStream(
								zipFile.getInputStream(zipEntry));
						// The 1024-byte buffer is reused for every entry.
						while ((length = is.read(buffer, 0, buffer.length)) != -1) {
							os.write(buffer, 0, length);
						}
					} finally {
						// The nested finally closes os even when closing is throws.
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							os.close();
						}
					}
				}
			}
			unZipSucess = true;
		} catch (Exception e) {
			Log.w("", "Exception", e);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					Log.w("", "Exception", e);
				}
			}
		}
		return unZipSucess;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; with base "/a/b", the
	 * target "/a/b/../c" becomes "/a/c" and throws, and "/a/bc" also throws because the prefix
	 * includes the separator.
	 */
	private static void checkInsideDir(String baseDir, File target)
			throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ target.getPath());
		}
	}

	public static String getCachePath() {
		return AppContext.getContext().getCacheDir().getAbsolutePath() + "/";
	}

	/**
	 * Returns "" if looking up the files directory throws.
	 */
	public static String getAppFilesPath() {
		String apath = "";
		try {
			apath = AppContext.getContext().getFilesDir().getAbsolutePath()
					+ "/";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apath;
	}

	/**
	 * Built from the package name only; the directory is neither checked nor created.
	 */
	public static String getAppLibPath() {
		String apath = "";

		try {
			apath = String.format("/data/data/%s/data/", AppContext
					.getContext().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apath;
	}

	/**
	 * The path is returned whether or not mkdirs succeeds; "" only if an exception is thrown.
	 */
	public static String getIJKLibPath() {
		String apath = "";
		try {
			apath = String.format("%sijkplayer/", getPluginPath());
			File file = new File(apath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apath;
	}

	public static String getVideoParserPath() {
		String apath = "";
		try {
			apath = String.format("%svideoparser/", getPluginPath());
			File file = new File(apath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apath;
	}

	public static String getEmojiPath() {
		String apath = "";
		try {
			apath = String.format("%semoji/", getPluginPath());
			File file = new File(apath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apath;
	}

	public static String getEnCryptLibPath() {
		String apath = "";
		try {
			apath = String.format("%sencrypt/", getPluginPath());
			File file = new File(apath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apath;
	}

	/**
	 * Built from the package name and created with its parents when missing; "" only if an
	 * exception is thrown.
	 */
	public static String getPluginPath() {
		String apath = "";
		try {
			apath = String.format("/data/data/%s/app_data/plugin/",
					AppContext.getContext().getPackageName());
			File file = new File(apath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apath;
	}

	/**
	 * 给定一个实际目录，创建ZipEntry对应的文件名<br/>
	 * 并新建这个文件所在的上级目录
	 * 
	 * @param baseDir
	 *            实际要生成文件的目录
	 * @param absFileName
	 *            ZipEntry实际的文件名
	 * @return 新建文件
	 */
	private static File getRealFileName(String baseDir, String absFileName) {
		// Each segment's chars are turned back into bytes as ISO-8859-1 and decoded as GB2312; if
		// a charset is unsupported the segment is kept unchanged.
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		// Only a name made of slashes alone splits into zero elements, and then the base directory
		// itself is returned.
		if (dirs.length >= 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
				}

				ret = new File(ret, substr);

			}
			// Parent directories are created before the entry is written, so they stay even if
			// writing later fails.
			if (!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
			}
			ret = new File(ret, substr);
			return ret;
		}
		return ret;
	}

	/**
	 * False when the file is missing, the rename fails or the delete fails.
	 */
	public static boolean renameDeleteFile(File file) {
		boolean ret = false;

		// 先重命名
		File rf = renameToOnlyFileName(file);
		if (rf != null) {
			ret = rf.delete();
		}

		return ret;
	}

	public static boolean DeleteFile(String path) {
		File file = new File(path);

		return renameDeleteFile(file);
	}

	/**
	 * Appends the current milliseconds plus "_" and an index to the absolute path, raising the
	 * index until no such file exists; at time 1700, "/p/lib.so" becomes "/p/lib.so1700_0".
	 * Returns null for a null or missing file or a failed rename.
	 */
	public static File renameToOnlyFileName(File file) {
		File retFile = null;
		if (file != null) {
			if (file.exists()) {
				int index = 0;
				while (true) {
					retFile = new File(file.getAbsolutePath()
							+ System.currentTimeMillis() + "_" + index);
					if (!retFile.exists()) {
						break;
					}

					++index;
				}
				boolean res = file.renameTo(retFile);
				if (!res) {
					retFile = null;
				}
			}
		}

		return retFile;
	}

	public static boolean FileExist(String file) {
		boolean exist = false;
		try {
			File f = new File(file);
			exist = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}

	/**
	 * Short-circuits, so after the first failed deletion the remaining files are kept; a file
	 * already missing counts as a failure.
	 */
	public static boolean delIJKPlayerLib() {
		boolean ret = true;

		String dirPath = getIJKLibPath();

		ret = ret && DeleteFile(dirPath + PluginConstants.IJK_LIB_FILE_1);
		ret = ret && DeleteFile(dirPath + PluginConstants.IJK_LIB_FILE_2);
		ret = ret && DeleteFile(dirPath + PluginConstants.IJK_LIB_FILE_3);
		ret = ret && DeleteFile(dirPath + PluginConstants.IJK_LIB_FILE_4);

		return ret;
	}

	public static boolean checkLastIJKLibExist() {
		boolean canReadPlugin = false;
		try {
			String dirPath = getIJKLibPath();
			boolean ret = true;

			// True only if all four files exist; checking stops at the first missing one.
			ret = FileExist(dirPath + PluginConstants.IJK_LIB_FILE_1);
			ret = ret && FileExist(dirPath + PluginConstants.IJK_LIB_FILE_2);
			ret = ret && FileExist(dirPath + PluginConstants.IJK_LIB_FILE_3);
			ret = ret && FileExist(dirPath + PluginConstants.IJK_LIB_FILE_4);

			canReadPlugin = ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canReadPlugin;
	}

	/**
	 * False if the source is missing, not a regular file, or renameTo fails, as it can across
	 * mount points.
	 */
	public static boolean moveFile(File file, File dest) {
		boolean ret = false;
		if (file.exists() && file.isFile()) {
			/* real move file */
			ret = file.renameTo(dest);
		}
		return ret;
	}

	/**
	 * Copies byte by byte through buffered streams, overwriting an existing target; returns
	 * silently on null arguments, a missing source or a failure to create the target, and prints
	 * other errors.
	 */
	public static void copyFile(File sourceFile, File targetFile) {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;

		if (null == sourceFile || null == targetFile) {
			return;
		}

		if (!sourceFile.exists()) {
			return;
		}

		// 新建目标文件
		if (!targetFile.exists()) {
			File tparentFile = targetFile.getParentFile();
			if (!tparentFile.exists()) {
				tparentFile.mkdirs();
			}
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				return;
			}
		}

		try {
			// 打开源文件
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// 打开目标文件
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

			int b = 0;
			while ((b = inBuff.read()) != -1) {
				outBuff.write(b);
			}

			outBuff.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamCloser.closeQuietly(inBuff);
			StreamCloser.closeQuietly(outBuff);
		}
	}

	public static boolean checkEnCryptFileExist() {
		boolean canReadPlugin = false;
		try {
			canReadPlugin = FileExist(getEnCryptLibPath()
					+ PluginConstants.ENCRYPT_LIB_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canReadPlugin;
	}

	public static boolean delEncrypteFile() {
		boolean ret = false;
		try {
			String dirPath = getEnCryptLibPath();

			ret = renameDeleteFile(new File(dirPath
					+ PluginConstants.ENCRYPT_LIB_FILE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean delEmojiFile() {
		boolean ret = false;
		try {
			String dirPath = getEmojiPath();

			ret = renameDeleteFile(new File(dirPath
					+ PluginConstants.EMOJI_FILE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean delVideoParserLib() {
		boolean ret = false;
		try {
			String dirPath = getVideoParserPath();

			ret = renameDeleteFile(new File(dirPath
					+ PluginConstants.VIDEO_PARSER_LIB_FILE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean checkVideoParserLibExist() {
		// Every path reassigns this, so an exception gives false.
		boolean canReadPlugin = true;
		try {
			canReadPlugin = FileExist(String.format("%s%s",
					getVideoParserPath(), PluginConstants.VIDEO_PARSER_LIB_FILE));
		} catch (Exception e) {
			canReadPlugin = false;
		}

		return canReadPlugin;
	}

	/**
	 * Null unless the file exists.
	 */
	public static String getEnCryptFilePath() {
		String ret = null;
		String filePath = null;
		try {
			filePath = getEnCryptLibPath() + PluginConstants.ENCRYPT_LIB_FILE;
			if (FileExist(filePath)) {
				ret = filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean checkEmojiExist() {
		return (null != getEmojiFilePath());
	}

	public static String getEmojiFilePath() {
		String ret = null;
		String filePath = null;
		try {
			filePath = getEmojiPath() + PluginConstants.EMOJI_FILE;
			if (FileExist(filePath)) {
				ret = filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns the mount point, the second field with "/.android_secure" removed, of the first
	 * mount line containing both "sdcard" and ".android_secure" with at least five fields; "/dev/x
	 * /mnt/sdcard/.android_secure vfat rw 0 0" gives "/mnt/sdcard". Otherwise it returns the
	 * external storage directory.
	 */
	public static String getSDCardPath() {
		String line;
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		BufferedReader br = null;
		try {
			proc = runtime.exec("cat /proc/mounts");
			InputStream is = proc.getInputStream();
			BufferedInputStream bi = new BufferedInputStream(is);
			br = new BufferedReader(new InputStreamReader(bi));
			while ((line = br.readLine()) != null) {
				Log.i("getSDCardPath01", line);
				if (line.contains("sdcard") && line.contains(".android_secure")) {
					String[] tem = line.split(" ");
					if (tem != null && tem.length >= 5)
						return tem[1].replace("/.android_secure", "");
				}
				// Runs after each line read: the first call waits for cat to exit and later calls
				// return its exit code at once; only an exit code of 1 is logged.
				if (0 != proc.waitFor() && 1 == proc.exitValue()) {
					Log.e("getSDCardPath02", "命令执行失败!");
				}
			}
			br.close();
			bi.close();
		} catch (Exception ex) {
			Log.e("getSDCardPath03", ex.toString());
			return Environment.getExternalStorageDirectory().getPath();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			// Runs on every path, including the early return with a found mount point, so the
			// process is always destroyed.
			if (proc != null) {
				proc.destroy();
			}
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
