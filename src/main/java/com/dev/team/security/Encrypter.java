/*
 * Contract for turning a string into encrypted form and back.
 */
package com.dev.team.security;

public interface Encrypter {
	public String encrypt(String str) throws Exception;

	public String decrypt(String str) throws Exception;
}
