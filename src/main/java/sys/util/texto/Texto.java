package sys.util.texto;

import java.text.Normalizer;

/**
 * Tratamento de textos.
 */
public class Texto {

	/** Somente os digitos do texto (null = ""). */
	public static String manterNumeros(String texto) {
		return texto == null ? "" : texto.replaceAll("[^0-9]", "");
	}

	/** Troca letras acentuadas pelas sem acento, mantendo maiusculas/minusculas (null = null). */
	public static String trocarCaracteresAcentuados(String texto) {
		if (texto == null)
			return null;
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
