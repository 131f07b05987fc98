package sys.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download de arquivos por HTTP.
 */
public class WorldWideWeb {

	/** GET da url; retorna o conteudo, ou lanca IOException se a resposta nao for 200. */
	public static InputStream obterConteudoArquivo(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(60000);
		int status = con.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			throw new IOException("HTTP " + status + ": " + url);
		}
		return con.getInputStream();
	}
}
