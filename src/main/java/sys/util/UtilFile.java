package sys.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Gravacao de arquivos texto (UTF-8).
 */
public class UtilFile {

	/** Grava o texto no arquivo; criarPastas cria as pastas que faltam. Retorna o arquivo. */
	public static File salvarTxt(String texto, String caminho, boolean criarPastas) throws IOException {
		File arq = new File(caminho);
		if (criarPastas && arq.getParentFile() != null)
			arq.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(arq), Const.DEFAULT_CHARSET);
		try {
			out.write(texto);
		} finally {
			out.close();
		}
		return arq;
	}
}
