package cn.velvarex.client.biz;

import java.io.File;

/**
 * 缓存数据的统计与清理
 */
public class DataCleanManager {

	/**
	 * 目录下所有文件的大小, 单位MB
	 */
	public static double getDirSize(File file) {
		if (!file.exists()) {
			return 0.0;
		}
		if (file.isFile()) {
			// Bytes are turned into MB in two steps of 1024, so a 1,572,864-byte file counts as
			// 1.5.
			return file.length() / 1024.0 / 1024.0;
		}
		double size = 0.0;
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Recurses into each subfolder, so files at every depth add to the total.
			size += getDirSize(files[i]);
		}
		return size;
	}
}
