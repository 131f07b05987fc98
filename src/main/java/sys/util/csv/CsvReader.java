package sys.util.csv;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Leitor das tabelas CSV do servidor (javacsv).
 */
public class CsvReader extends com.csvreader.CsvReader {

	public CsvReader(InputStream inputStream, char delimiter, Charset charset) {
		super(inputStream, delimiter, charset);
	}
}
