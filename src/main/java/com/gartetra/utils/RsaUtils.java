/*
 * Encrypts and decrypts data with RSA and PKCS#1 v1.5 padding, splitting input longer than one RSA
 * block into fixed-size chunks. The string methods decode a Base64 key, convert between text and
 * bytes, and pass the ciphertext through Base64Codec. The byte methods parse an X.509 public key
 * or a PKCS#8 private key and run the block loop. Output from encryptBytes is read back by
 * decryptBytes with the matching private key.
 */
package com.gartetra.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
	// 公共方法：----------------------------------------------------------------------------------------------------------------
	public static String encryptString(String str, String publicKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// base64编码的公钥
		byte[] decoded = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);

		byte[] result = RsaUtils.encryptBytes(str.getBytes(), decoded);

		return Base64Codec.encode(result);
	}

	//公钥加密
	public static byte[] encryptBytes(byte[] text, byte[] publicKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] result = null;

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
		RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);

		// keyLen is the modulus size in bytes, and PKCS#1 v1.5 padding takes 11 of them, so a
		// 2048-bit key gives keyLen 256 and bufLen 245.
		int keyLen = pubKey.getModulus().bitLength() / 8;
		int bufLen = keyLen - 11;

		// 加密
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);

		// A 300-byte input with bufLen 245 needs ceil(300/245) = 2 blocks and yields 2 × 256 = 512
		// bytes; an empty input yields an empty array.
		int nBlock = (int) Math.ceil(text.length / (double) bufLen);

		result = new byte[nBlock * keyLen];
		int outputOffset = 0;
		for (int offset = 0; offset < nBlock; ++offset) {
			int inputLen = bufLen;

			if (offset == nBlock - 1) {
				// 最后一块
				inputLen = text.length - offset * bufLen;
			}

			// Every block is a full bufLen bytes, so a short final block is filled out with zeros;
			// in the 300-byte example the second block holds 55 data bytes followed by 190 zeros.
			byte[] plainBlock = new byte[bufLen];
			System.arraycopy(text, offset * bufLen, plainBlock, 0, inputLen > bufLen ? bufLen : inputLen);
			byte[] blockResult = cipher.doFinal(plainBlock);
			System.arraycopy(blockResult, 0, result, outputOffset, blockResult.length);
			outputOffset += blockResult.length;
		}

		return result;
	}

	//私钥解密
	public static String decryptString(String str, String privateKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		// base64编码的私钥
		byte[] decoded = Base64.decode(privateKey.getBytes(), Base64.DEFAULT);

		byte[] inputByte = Base64Codec.decode(str);

		byte[] result = decryptBytes(inputByte, decoded);

		return new String(result);
	}

	//私钥解密
	public static byte[] decryptBytes(byte[] bytes, byte[] privateKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] result = null;
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
		RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);

		int keyLen = priKey.getModulus().bitLength() / 8;

		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, priKey);

		// Ciphertext is consumed in keyLen-sized blocks, each decrypting to at most keyLen - 11
		// bytes, so the output buffer is larger than the data written into it and its end stays
		// zero.
		int nBlock = (int) Math.ceil(bytes.length / (double) keyLen);

		result = new byte[nBlock * keyLen];
		int outputOffset = 0;
		for (int offset = 0; offset < nBlock; ++offset) {
			int inputLen = keyLen;

			if (offset == nBlock - 1) {
				// 最后一块
				inputLen = bytes.length - offset * keyLen;
			}

			byte[] encryptedBlock = new byte[keyLen];
			System.arraycopy(bytes, offset * keyLen, encryptedBlock, 0, inputLen > keyLen ? keyLen : inputLen);
			byte[] blockResult = cipher.doFinal(encryptedBlock);
			System.arraycopy(blockResult, 0, result, outputOffset, blockResult.length);
			outputOffset += blockResult.length;
		}

		// 去尾
		int tailIndex = result.length;
		// The result ends at the first zero byte, which removes both the zero fill added by
		// encryptBytes and the unused end of the buffer; a plaintext byte of value 0 also ends it
		// there.
		for(int i = 0; i < result.length; ++i) {
			if (result[i] == 0x00) {
				tailIndex = i;
				break;
			}
		}

		byte [] trimResult = new byte[tailIndex];
		System.arraycopy(result, 0, trimResult, 0, trimResult.length);

		return trimResult;
	}
}
