/*
 * Encrypts and decrypts with AES in ECB mode without cipher padding, and converts the results to
 * and from hex text. The string methods chain these steps. Encryption encodes the text as GBK,
 * zero-fills it to a multiple of 16 bytes, encrypts it and renders uppercase hex. Decryption
 * parses the hex, decrypts, decodes GBK and strips the zero characters.
 */
package com.syretro.webapp.until;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	

	/**
	 * Each byte becomes two uppercase hex digits, with a leading zero below 0x10; e.g. bytes
	 * {0x0A, 0xFF} give "0AFF".
	 */
	public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
                String hex = Integer.toHexString(buf[i] & 0xFF);
                if (hex.length() == 1) {
                        hex = '0' + hex;
                }
                sb.append(hex.toUpperCase());
        }
        return sb.toString();
	}


	/**
	 * Reads two digits per byte, high then low; e.g. "0AFF" gives {10, -1}. An empty string gives
	 * null, and with an odd length the last digit is ignored.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
                return 	null;
        	byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
                int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
                int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
                result[i] = (byte) (high * 16 + low);
        }
        return result;
	}

	public static byte[] getAESEncrypt(byte[] pt,byte[] ky){           //数据不足16字节整数倍时用0补齐

		if (pt == null || pt.length < 0 || ky == null || ky.length < 0) {
			System.out.println("\ufffd\ufffd\u053f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd...");
			return null;
		}
		try {
			byte[] original = pt;
			Key k = new SecretKeySpec(ky, "AES");
			// Zero-fills to the next multiple of 16 because NoPadding accepts only whole blocks;
			// e.g. 20 bytes give a=4 and a 32-byte array with 12 trailing zeros.
			int a = original.length%16;
			if(a!=0){
				byte [] newo=new byte[original.length + 16 - a];
				for(int i=0;i<original.length;i++){
					newo[i]= original[i];
				}
				original = newo;
			}
			
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, k);

			return cipher.doFinal(original);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a key length that AES does not accept, is printed and reported
			// as null.
			return null;
		}

	}

	public static byte[] getAESDecrypt(byte[] ct,byte[] ky){

		if (ct == null || ct.length == 0 || ky == null || ky.length < 0) {
			System.out.println("\ufffd\ufffd\u053f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd...");
			return null;
		}

		try { 
			Key k = new SecretKeySpec(ky, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, k);
			return cipher.doFinal(ct);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public static String getAESEncrypt(String str,String key) throws UnsupportedEncodingException{
		
		// The text is encoded as GBK, while the key uses the platform default charset.
		return parseByte2HexStr(getAESEncrypt(str.getBytes("gbk"),key.getBytes()));
	}
	
	public static String getAESDecrypt(String hex,String key) throws UnsupportedEncodingException{
		
		// The trailing zeros added during encryption decode to NUL characters and are removed
		// here; NUL characters inside the original text are removed as well.
		return new String(getAESDecrypt(parseHexStr2Byte(hex),key.getBytes()),"gbk").replaceAll("\000", "");
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		String s=AES.getAESEncrypt("mybook tank=mybook tank=","My Password22222");
		System.out.println("\ufffd\ufffd\ufffd\u073a\ufffd\ufffd\ufffd\u0763\ufffd"+s);
		String s1=AES.getAESDecrypt(s,"My Password22222");
		System.out.println("\ufffd\ufffd\ufffd\u073a\ufffd\ufffd\ufffd\u0763\ufffd"+s1);

	}

}
