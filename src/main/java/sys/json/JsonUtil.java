/*
 * Holds in static fields the WebSync server in use and the result of the last probe, and sends
 * JSON requests to it. setServer checks the network, probes the status URL of the primary and
 * secondary hosts and picks one; getUrlServer and getUrlWSDL then build addresses from that
 * choice. executeGET and executePOST share executar, which returns the HTTP status and the body as
 * text. validaResposta accepts only a 200 with a non-empty body.
 */
package sys.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sys.util.Const;
import sys.util.FuncoesAndroid;

/**
 * Comunicacao com o servidor WebSync (JSON sobre HTTP) e estado da conexao.
 */
public class JsonUtil {

	/**
	 * Timeouts in milliseconds: 1.5 s for each status probe, 10 s to connect and 60 s to read a
	 * normal request.
	 */
	private static final int TIMEOUT_STATUS = 1500;
	private static final int TIMEOUT_CONEXAO = 10000;
	private static final int TIMEOUT_LEITURA = 60000;

	// servidor em uso e resultado do ultimo setServer
	private static String servidor = "";
	private static String porta = "";
	private static boolean statusPrincipal = false;
	private static boolean statusSecundario = false;
	private static boolean conectado = false;

	/**
	 * Built on first use; Gson both writes and parses dates as "yyyy-MM-dd HH:mm:ss".
	 */
	private static Gson gson = null;

	public static Gson getGson() {
		if (gson == null)
			gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return gson;
	}

	public static String getUrlServer() {
		return "http://" + servidor + ":" + porta + "/websync/";
	}

	public static String getUrlWSDL() {
		return getUrlServer() + "ws/";
	}

	/**
	 * Testa o servidor principal e depois o secundario; o primeiro que responde passa a ser o
	 * servidor em uso. Retorna se algum respondeu.
	 */
	public static synchronized boolean setServer(Context ctx, String servidorPri, String servidorSec, String portaServ) {
		boolean rede = FuncoesAndroid.TemConexao(ctx);
		// Set before the probes, because testarServidor builds its URL with this port.
		porta = portaServ == null ? "" : portaServ.trim();
		// Without a network neither host is probed and both statuses are false. Otherwise both
		// hosts are probed, so the secondary's status is known even when the primary answers.
		statusPrincipal = rede && testarServidor(servidorPri);
		statusSecundario = rede && testarServidor(servidorSec);
		// The primary is used unless it failed and the secondary answered. Primary down and
		// secondary up selects the secondary; both down keeps the primary's name with conectado
		// false.
		servidor = (!statusPrincipal && statusSecundario ? servidorSec : servidorPri);
		servidor = servidor == null ? "" : servidor.trim();
		conectado = statusPrincipal || statusSecundario;
		return conectado;
	}

	private static boolean testarServidor(String host) {
		if (host == null || host.trim().length() == 0)
			return false;
		HttpURLConnection con = null;
		try {
			// Only an HTTP 200 from the status URL counts. A blank host, a timeout or any
			// exception counts as down.
			con = (HttpURLConnection) new URL("http://" + host.trim() + ":" + porta + "/websync/ws/status").openConnection();
			con.setConnectTimeout(TIMEOUT_STATUS);
			con.setReadTimeout(TIMEOUT_STATUS);
			return con.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	public static boolean isStatusServerPrincipal() {
		return statusPrincipal;
	}

	public static boolean isStatusServerSecundario() {
		return statusSecundario;
	}

	/** Ha um servidor em uso que respondeu ao ultimo setServer. */
	public static boolean validarServer() {
		// Requires both a successful probe and a non-blank selected host.
		return conectado && servidor.length() > 0;
	}

	public static boolean isConectado() {
		return conectado;
	}

	/** Situacao da conexao; comServidor inclui o endereco do servidor em uso. */
	public static String getStrStatusConexao(boolean comServidor) {
		String status = conectado ? "ON-LINE" : "OFF-LINE";
		// Gives, for example, "ON-LINE (srv:8080, principal)"; when no server responded, the
		// suffix holds only host and port.
		if (comServidor)
			status += " (" + servidor + ":" + porta + (statusPrincipal ? ", principal" : statusSecundario ? ", secundário" : "") + ")";
		return status;
	}

	/** GET; retorna { status HTTP, corpo } . */
	public static String[] executeGET(String url) throws IOException {
		return executar(url, "GET", null);
	}

	/** POST do objeto em JSON; retorna { status HTTP, corpo }. */
	public static String[] executePOST(String url, Object obj) throws IOException {
		return executar(url, "POST", getGson().toJson(obj));
	}

	private static String[] executar(String url, String metodo, String json) throws IOException {
		// Only spaces are escaped, as %20; every other character must already be valid in the URL.
		HttpURLConnection con = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT_CONEXAO);
			con.setReadTimeout(TIMEOUT_LEITURA);
			con.setRequestMethod(metodo);
			con.setRequestProperty("Accept", "application/json");
			// Only POST carries a body, and it is written before the response is read.
			if (json != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(json.getBytes(Const.DEFAULT_CHARSET));
				out.close();
			}
			int status = con.getResponseCode();
			// Status 400 and above is read from the error stream, so the body of an error response
			// is still returned; a null error stream becomes "".
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			return new String[] { String.valueOf(status), ler(in) };
		} finally {
			// Disconnected in finally, even when writing or reading throws.
			con.disconnect();
		}
	}

	private static String ler(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return new String(buf.toByteArray(), Const.DEFAULT_CHARSET);
	}

	public static boolean validaResposta(String[] resp) {
		// Both {"200", ""} and {"204", "..."} are rejected.
		return resp != null && "200".equals(resp[0]) && resp[1] != null && resp[1].length() > 0;
	}

	public static JsonArray getJsonArray(String json) {
		// Throws if the text is not a JSON array.
		return JsonParser.parseString(json).getAsJsonArray();
	}
}
