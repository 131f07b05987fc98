package sys.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Criptografia das senhas: SHA-256 do texto em UTF-8, em hexadecimal minusculo.
 */
public class BsCript {

	public static String criptografa(String texto) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(Const.DEFAULT_CHARSET));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : hash)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
