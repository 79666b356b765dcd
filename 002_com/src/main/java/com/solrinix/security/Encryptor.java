/*
 * Declares a pair of string-to-string operations, encrypt and dencrypt, for implementations to
 * supply.
 */
package com.solrinix.security;

/**
 * 加密解密器接口
 */
public interface Encryptor {
	String encrypt(String text);

	String dencrypt(String text);
}
