/*
 * Computes the MD5 of a file as text, reading it in 8 KB blocks so a large file is never loaded
 * whole.
 */
package com.ralvalor.upgrade.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验算法
 */
public class AlgUtil {

	/**
	 * 文件的MD5，小写十六进制
	 */
	public static String getMD5Hash(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream is = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
		}
		// BigInteger drops leading zero digits, and %032x pads them back; a digest starting with
		// byte 0x0f would otherwise give 31 digits.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}

	public static String getMD5Hash(String path) throws IOException, NoSuchAlgorithmException {
		return getMD5Hash(new File(path));
	}
}
