/*
 * Writes the given files and folders into one zip archive. zipFiles opens a single buffered
 * ZipOutputStream and hands each item to zipFile. zipFile recurses into folders and names each
 * entry by its path below the top-level item, joined with File.separator. Both methods close their
 * streams in finally blocks, so a failing file still releases its handles before the IOException
 * propagates.
 */
package com.ixdevia.base.framework.dsUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/** 缓冲区大小 */
	private static final int BUFF_SIZE = 1024 * 1024;

	/**
	 * Zip文件
	 * 
	 * @param resFileList
	 *            要压缩的文件或文件夹集合
	 * @param zipFile
	 *            生成的压缩文件
	 * @exception IOException
	 *                当压缩过程出错时抛出
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile)
			throws IOException {
		ZipOutputStream zipout = null;
		try {
			zipout = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipFile), BUFF_SIZE));
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
		} finally {
			if (zipout != null) {
				zipout.close();
			}
		}
	}

	/**
	 * 递归压缩文件
	 * 
	 * @param resFile
	 *            根目录
	 * @param zipout
	 *            压缩输出流
	 * @param rootpath
	 *            相对根目录
	 * @throws IOException
	 */
	private static void zipFile(File resFile, ZipOutputStream zipout,
			String rootpath) throws IOException {
		// A top-level item gets just its name; file "a.txt" in top-level folder "logs" becomes
		// "logs/a.txt" where the separator is '/'.
		rootpath = rootpath
				+ ((rootpath.trim().length() == 0) ? "" : File.separator)
				+ resFile.getName();
		BufferedInputStream in = null;
		try {
			if (resFile.isDirectory()) {
				File[] fileList = resFile.listFiles();
				// listFiles returns null when the folder cannot be read, and that folder is
				// skipped; empty folders add no entry.
				if (fileList != null) {
					for (File file : fileList) {
						zipFile(file, zipout, rootpath);
					}
				}
			} else {
				// A fresh 1 MiB buffer is allocated for each file.
				byte buffer[] = new byte[BUFF_SIZE];
				in = new BufferedInputStream(new FileInputStream(resFile),
						BUFF_SIZE);
				// Two items with the same entry path make putNextEntry throw a ZipException for a
				// duplicate entry.
				zipout.putNextEntry(new ZipEntry(rootpath));
				int realLength;
				while ((realLength = in.read(buffer)) != -1) {
					zipout.write(buffer, 0, realLength);
				}
				in.close();
				zipout.flush();
				zipout.closeEntry();
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
