package sys.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Constantes do sistema.
 */
public class Const {

	// locale usado nas comparacoes de texto e nos formatos (pt-BR)
	public static final Locale LBR = new Locale("pt", "BR");

	// charset das tabelas CSV do load.jsp e das paginas da Receita
	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	// chave da API Climatempo (substituir pela chave real)
	public static final String TOKEN_CLIMATEMPO = "YOUR_TOKEN";
}
