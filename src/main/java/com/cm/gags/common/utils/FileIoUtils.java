/*
 * Static helpers that read and write whole files as text, bytes or one serialized object, and that
 * delete directory trees fully or by file age. Reads take a shared lock on the file's channel and
 * writes an exclusive one, so a locking reader in another process waits for a writer to finish;
 * each lock is released before its stream is closed. Text reads end in readStreamText, which
 * decodes and closes the stream it is given, and writeTextFile encodes its text and hands the
 * bytes to writeBytes.
 */
package com.cm.gags.common.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileIoUtils {
	/**
	 * Deletes children depth first and then the directory itself; a null, missing or non-directory
	 * path is ignored, and failed deletes are not reported.
	 */
	public static void deleteDirectory(File filePath) {
		if (null != filePath && filePath.exists() && filePath.isDirectory()) {
			File[] files = null;
			try {
				files = filePath.listFiles();
			} catch (Throwable t) {
				Log.w("FileUtils", "listFiles Exception: " + t);
			}
			if (null != files) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDirectory(file);
					}
					// Also reached for a subdirectory after the recursive call has already tried
					// to delete it.
					file.delete();
				}
			}
			filePath.delete();
		}
	}

	/**
	 * Removes regular files last modified more than durationMs ago, recursing into subdirectories
	 * and removing any left empty; the top directory itself is kept even when emptied.
	 */
	public static void deleteFilesOlderThan(File file, long durationMs) {
		if (null != file && file.exists() && file.isDirectory()) {
			File[] files = null;
			try {
				files = file.listFiles();
			} catch (Throwable t) {
				Log.w("FileUtils", "listFiles Exception: " + t);
			}
			if (null != files) {
				for (File child : files) {
					// Skips any entry equal to the directory or its parent, which would otherwise
					// recurse without end.
					if (child.equals(file)
							|| child.equals(file.getParentFile())) {
						continue;
					}
					if (child.isDirectory()) {
						deleteFilesOlderThan(child, durationMs);
						// Checked after the recursion, so a directory whose old files were all
						// just removed goes in the same pass.
						if (child.list().length == 0) {
							child.delete();
						}
					} else if (child.isFile()) {
						// Strict comparison: with lastModified 1000 and durationMs 500, the file
						// is deleted at 1600 but kept at 1500.
						if (child.lastModified() + durationMs < System
								.currentTimeMillis()) {
							child.delete();
						}
					}
				}
			}
		}
	}

	public static String readTextFileByPath(String path, String encode)
			throws IOException {
		return readTextFile(new File(path), encode);
	}

	public static long getLastModified(String path) {
		return new File(path).lastModified();
	}

	/**
	 * Returns null only when the file can't be opened; other I/O errors propagate after the lock
	 * is released and the stream closed.
	 */
	public static String readTextFile(File file, String encode)
			throws IOException {
		String fileText = null;
		FileLock fileLocker = null;
		FileInputStream fileReader = null;
		try {
			fileReader = new FileInputStream(file);
			// Shared lock over the first Integer.MAX_VALUE bytes; it blocks while another process
			// holds an exclusive lock such as the one writeBytes takes.
			fileLocker = fileReader.getChannel().lock(0, Integer.MAX_VALUE,
					true);
			fileText = readStreamText(fileReader, encode);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			try {
				if (null != fileLocker) {
					fileLocker.release();
				}
			} catch (IOException ignore) {
			}
			if (null != fileReader) {
				fileReader.close();
			}
		}
		return fileText;
	}

	/**
	 * Exceptions while opening or reading are printed, not thrown, so a missing entry, a directory
	 * entry and a read failure all give null; only a failure closing the archive propagates.
	 */
	public static String readZipEntryText(String zipFilePath,
			String entryFileName, String encoding) throws IOException {
		String ret = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			ZipEntry entry = zipFile.getEntry(entryFileName);
			if (null != entry && !entry.isDirectory()) {
				InputStream is = null;
				try {
					is = zipFile.getInputStream(entry);
					ret = readStreamText(is, encoding);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != zipFile) {
				zipFile.close();
			}
		}

		return ret;
	}

	/**
	 * Decodes in 512-char chunks until read returns a non-positive count; closing the reader
	 * closes is as well, so the caller's stream is used up and closed here.
	 */
	public static String readStreamText(InputStream is, String encode)
			throws IOException {
		Reader fileReader = null;
		try {
			fileReader = new InputStreamReader(is, encode);
			StringBuilder stringBuffer = new StringBuilder();
			int len = 0;
			char[] buffer = new char[512];
			while ((len = fileReader.read(buffer)) > 0) {
				stringBuffer.append(buffer, 0, len);
			}
			return stringBuffer.toString();
		} finally {
			if (null != fileReader) {
				fileReader.close();
			}
		}

	}

	/**
	 * Replaces the file's contents with the serialized source; false for null arguments or any
	 * Exception or OutOfMemoryError while writing, true otherwise.
	 */
	public static boolean writeObject(Serializable source, File file) {
		boolean ret = true;
		FileLock fileLocker = null;
		if (source == null || file == null) {
			return false;
		}
		if (!file.exists()) {
			try {
				// A failure here is ignored; opening the FileOutputStream below tries to create
				// the file again.
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		ObjectOutputStream objectFile = null;
		FileOutputStream fileWriter = null;
		try {
			fileWriter = new FileOutputStream(file);
			objectFile = new ObjectOutputStream(fileWriter);
			fileLocker = fileWriter.getChannel().lock();
			// writeUnshared writes source as a new object, not as a back-reference to one already
			// written on this stream.
			objectFile.writeUnshared(source);
			objectFile.flush();
			fileWriter.flush();
		} catch (Exception e) {
			ret = false;
		} catch (OutOfMemoryError outofMem) {
			ret = false;
		} finally {
			if (null != objectFile) {
				try {
					// Clears the stream's table of written objects; the lock is then released
					// before either stream is closed.
					objectFile.reset();
				} catch (IOException ignore) {
				}
			}
			if (null != fileLocker) {
				try {
					fileLocker.release();
				} catch (IOException e) {
				}
			}
			if (null != objectFile) {
				try {
					objectFile.close();
				} catch (IOException ignore) {
				}
			}
			if (null != fileWriter) {
				try {
					fileWriter.close();
				} catch (IOException ignore) {
				}
			}
		}
		return ret;
	}

	/**
	 * A null text writes nothing and leaves any existing file as it is; an unknown charset name
	 * throws before the file is touched.
	 */
	public static void writeTextFile(File file, String text, String encode)
			throws IOException {
		if (null != text) {
			byte[] contents = text.getBytes(encode);
			writeBytes(file, contents);
		}
	}

	/**
	 * Creates or truncates the file and writes the bytes in 4096-byte chunks; null writes nothing,
	 * and errors from opening, locking or writing propagate while errors from closing are ignored.
	 */
	public static void writeBytes(File file, byte[] bytes) throws IOException {
		if (null != bytes) {
			FileLock fileLocker = null;
			FileOutputStream fileOutputStream = null;
			ByteArrayInputStream inputStream = null;
			final int BUFFER_LEN = 4096;
			byte[] buffer = new byte[BUFFER_LEN];
			try {
				inputStream = new ByteArrayInputStream(bytes);
				fileOutputStream = new FileOutputStream(file);
				// Exclusive lock; it waits while readTextFile holds a shared lock in another
				// process.
				fileLocker = fileOutputStream.getChannel().lock();
				int b = -1;
				while ((b = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, b);
				}
				fileOutputStream.flush();
			} finally {
				try {
					if (null != fileLocker) {
						fileLocker.release();
					}
				} catch (IOException ignore) {
				}
				try {
					if (null != fileOutputStream) {
						fileOutputStream.close();
					}
				} catch (IOException ignore) {
				}
				try {
					if (null != inputStream) {
						inputStream.close();
					}
				} catch (IOException ignore) {
				}
			}
		}
	}
}
