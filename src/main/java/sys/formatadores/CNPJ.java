package sys.formatadores;

import sys.util.texto.Texto;

/**
 * Formatacao de CNPJ: 00.000.000/0000-00.
 */
public class CNPJ {

	/** Aceita o CNPJ com ou sem mascara; lanca IllegalArgumentException se nao tiver 14 digitos. */
	public static String formatar(String cnpj) {
		String d = Texto.manterNumeros(cnpj);
		if (d.length() != 14)
			throw new IllegalArgumentException("CNPJ inválido: " + cnpj);
		return d.substring(0, 2) + "." + d.substring(2, 5) + "." + d.substring(5, 8) + "/" + d.substring(8, 12) + "-" + d.substring(12);
	}
}
