package sys.formatadores;

import sys.util.texto.Texto;

/**
 * Formatacao de CPF: 000.000.000-00.
 */
public class CPF {

	/** Aceita o CPF com ou sem mascara; lanca IllegalArgumentException se nao tiver 11 digitos. */
	public static String formatar(String cpf) {
		String d = Texto.manterNumeros(cpf);
		if (d.length() != 11)
			throw new IllegalArgumentException("CPF inválido: " + cpf);
		return d.substring(0, 3) + "." + d.substring(3, 6) + "." + d.substring(6, 9) + "-" + d.substring(9);
	}
}
