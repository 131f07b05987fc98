package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in (stubs/): le a semente dos servidores simulados (stubs/seed, um arquivo texto por tabela,
 * colunas separadas por ';', '#' comenta) e reune o que o WebSync e os servicos publicos simulados
 * usam em comum: query, resposta HTTP, digitos, texto sem acento e imagem PNG gerada.
 */
public class Semente {

	/** Pasta da semente: propriedade stubs.dir (padrao "stubs", relativo a raiz do projeto) + /seed. */
	static File pasta() {
		return new File(System.getProperty("stubs.dir", "stubs"), "seed");
	}

	/** Linhas de seed/<nome>.txt, sem comentarios nem linhas vazias. */
	public static List<String[]> ler(String nome) {
		List<String[]> linhas = new ArrayList<String[]>();
		try {
			for (String l : Files.readAllLines(new File(pasta(), nome + ".txt").toPath(), StandardCharsets.UTF_8))
				if (!l.trim().isEmpty() && !l.startsWith("#"))
					linhas.add(l.split(";", -1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return linhas;
	}

	/** Primeira linha cuja coluna col tem o valor dado (ou null). */
	static String[] achar(List<String[]> linhas, int col, String valor) {
		for (String[] l : linhas)
			if (l[col].equals(valor))
				return l;
		return null;
	}

	static String digitos(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	static int inteiro(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Maiusculas sem acentos, para comparar nomes. */
	static String semAcento(String s) {
		return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase().trim();
	}

	/** Parametros da query, ja decodificados (URL-decode de cada valor). */
	static Map<String, String> query(URI uri) {
		return form(uri.getRawQuery());
	}

	/** Pares nome=valor de uma query ou de um corpo x-www-form-urlencoded. */
	static Map<String, String> form(String texto) {
		Map<String, String> m = new HashMap<String, String>();
		if (texto == null)
			return m;
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				m.put(decodificar(par.substring(0, i)), decodificar(par.substring(i + 1)));
		}
		return m;
	}

	static String decodificar(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String corpo(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static void responder(HttpExchange ex, int status, String tipo, String texto) throws IOException {
		responder(ex, status, tipo, texto.getBytes(StandardCharsets.UTF_8));
	}

	static void responder(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(corpo);
		out.close();
	}

	/** PNG pequeno com listras tiradas da semente (sem fontes: funciona headless). */
	static byte[] png(String semente, int largura, int altura) {
		BufferedImage img = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
		int h = semente.hashCode();
		for (int x = 0; x < largura; x++)
			for (int y = 0; y < altura; y++)
				img.setRGB(x, y, ((x / 4 + y / 4) % 2 == 0) ? (h & 0xFFFFFF) : (~h & 0xFFFFFF));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
