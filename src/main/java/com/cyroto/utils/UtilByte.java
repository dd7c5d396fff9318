/*
 * Converts between Java primitives, strings and byte arrays, mostly in little-endian order. The
 * getBytes overloads write the lowest byte first, and getShort, getInt, getLong, get16 and get32
 * read bytes back the same way, so each pair round-trips. Float and double pass through their raw
 * IEEE bit patterns via the int and long forms. Other helpers compute an XOR checksum over a
 * range, clear or copy ranges in place, pack IPv4 dotted strings into ints and back, convert
 * between bytes and hex text, and wrap Java object serialization.
 */
package com.cyroto.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilByte {
	
	
	
	public static void reset(byte[] bs)
	{
		reset(bs, 0);
	}

	public static void reset(byte[] bs,int pos)
	{
		// Clears from pos to the end. count is taken from bs.length, so bs must be non-null here,
		// even though the three-argument form returns quietly on null.
		int count = bs.length - pos;
		reset(bs, pos, count);
	}

	public static void reset(byte[] bs,int pos,int count)
	{
		if (bs == null) return;
		// Stops at whichever comes first, the array end or pos + count, so an oversized count is
		// clipped instead of throwing.
		for (int i = pos; (i < bs.length) && (i < pos + count); i++)
			bs[i] = 0;
	}

	public static void freshCksum(byte[] bs,int cksumPos)
	{
		// Writes the XOR of bytes 0 through cksumPos - 1 into bs[cksumPos]; for example, preceding
		// bytes {0x01, 0x02, 0x04} give 0x07.
		bs[cksumPos] = getCksum(bs, 0, cksumPos);
	}

	public static byte getCksum(byte[] bs,int pos,int count)
	{
		Objects.requireNonNull(bs, UtilByte.class.getCanonicalName());
		// Rejects a range that ends past the array before reading anything, so a short buffer
		// throws instead of producing a partial XOR.
		if (bs.length < pos + count)
		{
			throw (new ArrayIndexOutOfBoundsException(UtilByte.class.getCanonicalName() + "  pos"));
		}
		byte re = 0;
		for (int i = pos; i < pos + count; i++)
		{
			re = (byte) (re ^ bs[i]);
		}
		return re;
	}

	public static byte[] getBytes(float num)
	{
		return getBytes(Float.floatToIntBits(num));
	}

	public static byte[] getBytes(double num)
	{
		return getBytes(Double.doubleToLongBits(num));
	}

	public static byte[] getBytes(String string, String charsetName)
	{
		return string.getBytes(Charset.forName(charsetName));
	}

	public static byte[] getBytes_GBK(String string)
	{
		return (getBytes(string, CharsetName_GBK));
	}
	public static byte[] getBytes_UTF8(String string)
	{
		return (getBytes(string, CharsetName_UTF_8));
	}
	public static  short getShort(byte[] buf)
	{
		// buf[0] is the low byte. The & 0xff stops sign extension of that byte, so {0x7A, 0x00}
		// gives 122 and {0xFF, 0xFF} gives -1 after the cast to short.
		return (short) ((buf[0] & 0xff) | (buf[1] << 8 & 0xff00));
	}

	public static  short getShort(byte[] buf,int pos)
	{
		return (short) ((buf[pos + 0] & 0xff) | (buf[pos + 1] << 8 & 0xff00));
	}

	public static  char getChar(byte[] buf)
	{
		return (char) ((buf[0] & 0xff) | (buf[1] << 8 & 0xff00));
	}

	public static  int getInt(byte[] buf)
	{
		// For example, {0x78, 0x56, 0x34, 0x12} decodes to 0x12345678.
		return (buf[0] & 0xff) | (buf[1] << 8 & 0xff00) | (buf[2] << 16 & 0xff0000) | (buf[3] << 24 & 0xff000000);
	}

	public static  int getInt(byte[] buf,int pos)
	{
		return (buf[pos + 0] & 0xff) | (buf[pos + 1] << 8 & 0xff00) | (buf[pos + 2] << 16 & 0xff0000) | (buf[pos + 3] << 24 & 0xff000000);
	}

	public static  long getLong(byte[] buf)
	{
		// Bytes 4 to 7 are cast to long before shifting because an int shift distance of 32 or
		// more wraps modulo 32. Each mask drops the sign-extended bits of its byte.
		return ((buf[0] << 0) & (0xffl)) | ((buf[1] << 8) & (0xff00l)) | ((buf[2] << 16) & (0xff0000l)) |
				((buf[3] << 24) & (0xff000000l)) | (((long) buf[4] << 32) & (0xff00000000l)) | (((long) buf[5] << 40) & (0xff0000000000l)) |
				(((long) buf[6] << 48) & (0xff000000000000l)) | (((long) buf[7] << 56) & (0xff00000000000000l));
	}

	public static  float getFloat(byte[] buf)
	{
		return Float.intBitsToFloat(getInt(buf));
	}

	public static  double getDouble(byte[] buf)
	{
		long l = getLong(buf);
		System.out.println(l);
		return Double.longBitsToDouble(l);
	}

	public static final String CharsetName_GBK = "GBK";
	public static final String CharsetName_UTF_8 = "UTF-8";

	public static String getString(byte[] buf, String charsetName)
	{
		return new String(buf, Charset.forName(charsetName));
	}

	public static String getString_GBK(byte[] buf)
	{
		return buf == null ? null : getString(buf, CharsetName_GBK);
	}

	public static String getString_UTF8(byte[] buf)
	{
		return buf == null ? null : getString(buf, CharsetName_UTF_8);
	}

	public static byte[] get(byte[] bs,int pos)
	{
		return get(bs, pos, bs.length - pos);
	}

	public static byte[] get(byte[] bs,int pos,int count)
	{
		// When the range would run past the end, only the bytes from pos to the end are copied, so
		// the result can be shorter than count.
		if (pos + count > bs.length)
		{
			byte[] re = new byte[bs.length - pos];
			System.arraycopy(bs, pos, re, 0, bs.length - pos);
			return re;
		}
		byte[] re = new byte[count];
		System.arraycopy(bs, pos, re, 0, count);
		return re;
	}

	public static int get32(byte[] bs,int pos) {



		return ((bs[pos + 3]) & 0xff) << 24  |
				((bs[pos + 2]) & 0xff) << 16  |
				((bs[pos + 1]) & 0xff) << 8  |
				((bs[pos] )& 0xff);
	}

	/**
	 * Returns an unsigned value from 0 to 65535, unlike getShort, which returns a signed short;
	 * {0xFF, 0xFF} gives 65535 here.
	 */
	public static int get16(byte[] bs,int pos) {

		return ((bs[pos + 1]) & 0xff) << 8  |
				((bs[pos] )& 0xff);
	}


	public static  String getStr(byte[] byte1, int start, int length) {
		byte[] bt = new byte[length];
		for (int i = 0; i < length; i++) {
			bt[i] = byte1[i + start];
		}
		// Decodes with the platform default charset.
		return new String(bt);
	}

	public static boolean setByteInt8(byte[] bs, int start, int length)
	{

			// Stores only the low 8 bits of the value. It returns false without writing if start
			// is negative or no byte is left at start.
			if (bs.length < start + 1 || start < 0) return (false);

			bs[start] = (byte) (0x000000ff & length);

		return (true);
	}

	public static boolean setByteInt16(byte[] bs, int start, int length)
	{

		if (bs.length < start + 2 || start < 0) return (false);
		bs[start] = (byte) (0x000000ff & length);
		bs[start + 1] = (byte) ((0x0000ffff & length) >> 8);
		return (true);

	}

	public static boolean setByteInt32(byte[] bs, int start, int length)
	{
		// Little-endian: 0x12345678 is stored as 78 56 34 12 from start onward.
		if (bs.length < start + 4 || start < 0) return (false);
		bs[start] = (byte) (0x000000ff & length);
		bs[start + 1] = (byte) ((0x0000ffff & length) >> 8);
		bs[start + 2] = (byte) ((0x00ffffff & length) >> 16);
		bs[start + 3] = (byte) ((0xffffffff & length) >> 24);
		return (true);

	}

	public static boolean setByte(byte[] bs, int start, int length, byte[] bt, int bt_start)
	{

		if (bs == null || bt == null) return (false);
		if (bs.length < start + length || start < 0 || bt_start < 0) return (false);
		// Copies length bytes when bt has them after bt_start, otherwise only what remains. It
		// returns true in both cases, and also when bt_start is at or past the end of bt and
		// nothing is copied.
		if (bt.length >= bt_start + length)
		{
			System.arraycopy(bt, bt_start, bs, start, length);
		}
		else if (bt.length >= bt_start)
		{
			System.arraycopy(bt, bt_start, bs, start, bt.length - bt_start);
		}
		return (true);

	}

	/**
	 * Prints each sample value, then the same value after an encode and decode round trip, so the
	 * two blocks can be compared line by line.
	 */
	public static void UtilByteTest(String[] args)
	{
		System.out.println((short) 122);
		System.out.println(122);
		System.out.println((long) 1222222);
		System.out.println('a');
		System.out.println((float) 122.22);
		System.out.println(122.22);
		System.out.println("I am good child");

		System.out.println("**************");

		System.out.println(UtilByte.getShort(UtilByte.getBytes((short) 122)));
		System.out.println(UtilByte.getInt(UtilByte.getBytes(122)));
		System.out.println(UtilByte.getLong(UtilByte.getBytes((long) 1222222)));
		System.out.println(UtilByte.getChar(UtilByte.getBytes('a')));
		System.out.println(UtilByte.getFloat(UtilByte.getBytes((float) 122.22)));
		System.out.println(UtilByte.getDouble(UtilByte.getBytes(122.22)));
		System.out.println(UtilByte.getString_GBK(UtilByte.getBytes_GBK("I am good child")));

	}


	// 将ip的整数形式转换成ip形式
	public static String intToIp(int i) {
		// i >>> 24 is an unsigned shift, so a first octet such as 192 prints as 192 even when the
		// packed int is negative. The masks isolate each lower octet.
		return (new StringBuffer()).append(String.valueOf(i >>> 24))
				.append(".")
				.append(String.valueOf((i & 0x00ffffff) >>> 16))
				.append(".")
				.append(String.valueOf((i & 0x0000ffff) >>> 8))
				.append(".")
				.append(String.valueOf(i & 0x000000ff)).toString();

	}

	    // 将127.0.0.1形式的IP地址转换成十进制整数，
	    public static int ipToInt(String strIp){
	        if(strIp == null) return 0;
	        int[] ip=new int[4];
	        int position1 = strIp.indexOf(".");
	        int position2 = strIp.indexOf(".", position1 + 1);
	        int position3 = strIp.indexOf(".", position2 + 1);


	        try {
	        	String[] split = strIp.split("\\.");
	        	// Requires exactly four dot-separated parts, then cuts each octet at the indexOf
	        	// positions found above. Null input and any parse failure both return 0.
	        	if(split.length!=4) return 0;
	            ip[0] = Integer.parseInt(strIp.substring(0, position1));
	            ip[1] = Integer.parseInt(strIp.substring(position1 + 1, position2));
	            ip[2] = Integer.parseInt(strIp.substring(position2 + 1, position3));
	            ip[3] = Integer.parseInt(strIp.substring(position3+1));
	            return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];

	        }catch (Exception e){
				return 0;
			}

	    }

	    public static boolean checkIP(String contentIP){

		    String ip="^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
				    +"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				    +"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
				    +"(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

		    Pattern r=Pattern.compile(ip);
		    Matcher m=r.matcher(contentIP);
		    if(m.matches()){
			    return true;
		    }
		    return false;
	    }

	/**
	 * 字节转化为对象
	 *
	 * @param bytes
	 * @return
	 */
	public static Object ByteToObject(byte[] bytes) {
		Object obj = null;
		try {
			// bytearray to object
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			ObjectInputStream oi = new ObjectInputStream(bi);
			obj = oi.readObject();
			bi.close();
			oi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 对象转换为字节
	 *
	 * @param obj
	 * @return
	 */
	public static byte[] ObjectToByte(Object obj) {
		// Stays null if serialization throws, for example for an object that is not Serializable.
		byte[] bytes = null;
		try {
			// object to bytearray
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);

			bytes = bo.toByteArray();

			bo.close();
			oo.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return bytes;
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte value : b) {
			sb.append(toHexString(value));
		}
		return sb.toString();
	}

	public static String toHexString(byte value) {
		// Masking with 0xFF maps the signed byte to 0 to 255. Single digits get a leading zero, so
		// -1 becomes ff and 10 becomes 0a, always in lowercase.
		String s = Integer.toHexString(0xFF & value);
		if (s.length() == 1) {
			s = '0' + s;
		}
		return s;
	}




	public static String str2HexStr(String str)
	{
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// Encodes with the platform default charset and emits uppercase digits, two per byte.
		byte[] bs = str.getBytes();
		int bit;
		for (byte b : bs) {
			bit = (b & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = b & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString();
	}

	public static String hexStr2Str(String hexStr)
	{
		String str = "0123456789ABCDEF";
		char[] hexs = hexStr.toCharArray();
		byte[] bytes = new byte[hexStr.length() / 2];
		int n;

		for (int i = 0; i < bytes.length; i++) {
			// Only the characters 0-9 and A-F are looked up. Any other character, lowercase
			// included, gives -1 from indexOf, which enters the sum as is. An odd trailing
			// character is ignored.
			n = str.indexOf(hexs[2 * i]) * 16;
			n += str.indexOf(hexs[2 * i + 1]);
			bytes[i] = (byte) (n & 0xff);
		}
		return new String(bytes);
	}






	public static byte[] hexStringToByte(String hex) {
		// An odd length drops the last character. toByte looks digits up in 0-9 and A-F only, so
		// they must be uppercase.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos])<<4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static int toByte(char c) {
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}

	/** * 16进制字符串转换为byte[] * @param hex */
	public static byte[] hexString2Byte(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length() / 2; i++) {
			// parseInt with radix 16 accepts both cases. A pair that is not hex throws
			// NumberFormatException.
			int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			byte b = (byte) (high & 0xFF);
			result[i] = b;
		}
		return result;
	}

   public static  String decimalArray2Hex(byte[] arr){
		// Both null and empty input return an empty string, not null.
		if (arr == null || (arr != null && arr.length == 0)){
				return "";
		}
		StringBuilder sb =new StringBuilder();
		for (byte b:arr){
			String  hex = toHexString(b);
			sb.append(hex);
		}

		return  sb.toString();


   }

	public static  String  trimAllSpace(String str){
		if (str==null) return null;
		// Removes only the space character; tabs and other whitespace stay.
		return str.replace(" ","");
	}

	public static byte[] getBytes(char s)
	{
		// Low byte first, matching getChar.
		byte[] bt = new byte[2];
		bt[0] = (byte) s;
		bt[1] = (byte) (s >> 8);
		return bt;
	}

	public static byte[] getBytes(int num)
	{
		byte[] bt = new byte[4];
		bt[0] = (byte)(0x000000ff & num);
		bt[1] = (byte) ((0x0000ffff & num) >> 8);
		bt[2] = (byte) ((0x00ffffff & num) >> 16);
		bt[3] = (byte) ((0xffffffff & num) >> 24);
		return bt;
	}

	public static byte[] getBytes(long num)
	{
		byte[] bt = new byte[8];

		// little-endian: lowest byte first
		for (int i = 0; i < 8; i++) {
			int offset = i * 8;
			// Shifting by 0 to 56 in steps of 8 takes each byte from low to high, matching the
			// layout that getLong reads.
			bt[i] = (byte) ((num >> offset) & 0xff);
		}

		return bt;
	}

	public static byte[] getBytes(short s)
	{
		byte[] bt = new byte[2];
		bt[0] = (byte)(0x000000ff & s);
		// The mask keeps bits 8 to 15, so (short) 122 gives {0x7A, 0x00}.
		bt[1] = (byte) ((0x0000ff00 & s) >> 8);
		return bt;
	}
}
