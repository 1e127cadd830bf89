/*
 * Byte helpers for socket framing: readInputStream pulls an exact byte count from a stream,
 * arraycat joins buffers, and the rest convert 32-bit values to and from byte arrays in big-endian
 * (net) or little-endian (local) order.
 */
package com.valriren.smartphone.im.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;

public class WayAboutSocket
{
	/** 按照 n使用socket输入流，返回一个byte */
	static byte[] readInputStream(InputStream is, int n) throws Exception {
		if (n >= 0) {
			byte buffer[] = new byte[n];
			int m = 0;
			// read may return fewer bytes than asked, so loop until n are filled; a stream ending
			// early throws EOFException. n = 0 yields an empty array.
			while (m < n) {
				int k = is.read(buffer, m, n - m);
				if (k <= 0)
					throw new EOFException();
				m = m + k;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(buffer);
			} finally {
				bos.close();
			}
			return bos.toByteArray();
		} else {
			Log.e("WaySocket", " n :" + n);
			return null;
		}
	}

	/** 组合2个数组成一个数组 */
	public static byte[] arraycat(byte[] buf, byte[] buf1) {
		byte[] bufret = null;
		int len = 0;
		int len1 = 0;
		if (buf != null)
			len = buf.length;
		if (buf1 != null)
			len1 = buf1.length;
		// Null inputs count as empty; if both are empty the result is null, not an empty array.
		if ((len + len1) > 0)
			bufret = new byte[len + len1];

		if (len > 0)
			System.arraycopy(buf, 0, bufret, 0, len);
		if (len1 > 0)
			System.arraycopy(buf1, 0, bufret, len, len1);
		return bufret;
	}

	/** 32位无符号整数转成4个byte，高字段存储在 byte[0] */
	public static byte[] uintToNetBytes(long value) {
		byte[] b = new byte[4];
		// Keeps only the low 32 bits, e.g. 0x01020304 becomes {1,2,3,4}, while uintToLocalBytes
		// gives {4,3,2,1}.
		b[3] = (byte) (value & 0xFF);
		b[2] = (byte) (value >> 8 & 0xFF);
		b[1] = (byte) (value >> 16 & 0xFF);
		b[0] = (byte) (value >> 24 & 0xFF);
		return b;
	}

	/** 转换为 本地数据，低字节 在 byte[0] */
	public static byte[] uintToLocalBytes(long value) {
		byte[] b = { (byte) (value & 0xFF), (byte) (value >> 8 & 0xFF),
				(byte) (value >> 16 & 0xFF), (byte) (value >> 24 & 0xFF) };
		return b;
	}

	/** 转换为 网络数据，高字节 在 byte[0] */
	static public int netByteArray2Int(byte[] b) {
		int re = 0;
		int i;
		int bnum = b.length;
		for (i = 0; i < bnum; i++)
			re += (b[i] & 0xFF) << (bnum - 1 - i) * 8;
		return re;
	}

	/** 转换为 本地数据，低字节 在 byte[0] */
	static public int localByteArray2Int(byte[] b) {
		int re = 0;
		int i;
		int bnum = 4;
		// Uses only the first four bytes, so b must hold at least four; {4,3,2,1} gives
		// 0x01020304.
		byte[] b1 = { b[3], b[2], b[1], b[0] };
		for (i = 0; i < bnum; i++)
			re += (b1[i] & 0xFF) << (bnum - 1 - i) * 8;
		return re;
	}

	/** 转换为数据，高字节 在 byte[0] */
	static public int byteArray2Int(byte[] b, int bnum) {
		int re = 0;
		int i;

		// Big-endian over the first bnum bytes, e.g. {1,0} with bnum 2 gives 256.
		for (i = 0; i < bnum; i++)
			re += (b[i] & 0xFF) << (bnum - 1 - i) * 8;
		return re;
	}
}
