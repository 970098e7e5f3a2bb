/*
 * Keeps one gesture digest in a single file under the app's files directory and compares new
 * drawings with it. Saving null or an empty list deletes the file; an existing non-empty file is
 * what counts as a saved pattern. checkPattern hashes the candidate the same way as
 * saveLockPattern and compares the result with the file contents byte by byte.
 */
package com.hc9.qhhc.gesturepassword;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码工具类：手势（点的顺序）取 SHA-1 后存到应用私有目录下的文件里，不保存明文
 */
public class LockPatternUtils {
	/** 保存手势密码摘要的文件名 */
	private static final String LOCK_PATTERN_FILE = "gesture.key";
	/** 手势至少连接的点数 */
	public static final int MIN_LOCK_PATTERN_SIZE = 4;

	/**
	 * Fixed at construction; every method reads, writes or deletes this one file.
	 */
	private final File mLockPatternFile;

	public LockPatternUtils(Context context) {
		mLockPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/**
	 * 是否已设置手势密码
	 */
	public boolean savedPatternExists() {
		// FileOutputStream truncates on open, so a write that fails after opening leaves an empty
		// file, and this check treats that file as no pattern.
		return mLockPatternFile.exists() && mLockPatternFile.length() > 0;
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		saveLockPattern(null);
	}

	/**
	 * 保存手势密码，null 或空列表表示清除
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		if (pattern == null || pattern.isEmpty()) {
			// The boolean result of delete is ignored; if the file remains, savedPatternExists
			// still reports it.
			mLockPatternFile.delete();
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mLockPatternFile);
			// Replaces the previous content completely: the 20-byte SHA-1 value becomes the whole
			// file.
			out.write(patternToHash(pattern));
		} catch (IOException e) {
			// IO errors are printed and swallowed, so the caller gets no signal;
			// savedPatternExists shows afterwards whether anything was written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 校验手势是否与保存的一致；没有保存手势时返回 false
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// Null input, or no saved file, returns false before any file is opened.
		if (pattern == null || !savedPatternExists()) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(mLockPatternFile);
			ByteArrayOutputStream stored = new ByteArrayOutputStream();
			byte[] buffer = new byte[64];
			int len;
			// Reads the whole file in 64-byte chunks, so a normal 20-byte digest arrives in a
			// single read.
			while ((len = in.read(buffer)) != -1) {
				stored.write(buffer, 0, len);
			}
			// Equal only when the stored bytes and the new digest match in both length and
			// content.
			return Arrays.equals(stored.toByteArray(), patternToHash(pattern));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 手势的 SHA-1 摘要：每个点记为一个字节 row*3+column，按连接顺序
	 */
	public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		// Each cell becomes one byte from 0 to 8, e.g. (0,0),(1,1),(2,2) gives 0,4,8; order
		// counts, so the reverse drawing gives a different digest.
		byte[] res = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			// The output is 20 bytes whatever the length of the pattern.
			return MessageDigest.getInstance("SHA-1").digest(res);
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都提供 SHA-1
			throw new IllegalStateException(e);
		}
	}
}
