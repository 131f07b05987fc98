/*
 * Serves the public services the app calls from one handler on both servers, which picks the
 * answer by path. CNPJ, CEP, city, forecast and CPF answers are built from seed files on each
 * request. The CPF form gives data only within a session opened by fetching the captcha.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in (stubs/) dos servicos publicos que o app chama, em 127.0.0.1:80 (http) e :443 (https, chave
 * stubs/stubs.jks, senha changeit); stubs/hosts aponta os nomes reais para 127.0.0.1:
 * - ReceitaWS, consulta de CNPJ (www.receitaws.com.br/v1/cnpj/<digitos>), semente seed/receitaws.txt;
 * - Republica Virtual, consulta de CEP (cep.republicavirtual.com.br/web_cep.php), seed/cep.txt;
 * - Climatempo, cidade e previsao (apiadvisor.climatempo.com.br/api/v1/...), seed/climatempo_*.txt;
 * - Receita Federal, consulta publica de CPF (captcha e formulario), seed/cpf.txt.
 * Cada um responde a chave desconhecida com a resposta de "nao encontrado" do proprio servico.
 */
public class ServicosPublicos {

	private final HttpServer http;
	private final HttpsServer https;
	/** sessoes abertas pelo captcha da Receita; a consulta so vale dentro de uma delas */
	private final Set<String> sessoesCPF = ConcurrentHashMap.newKeySet();

	private ServicosPublicos(int portaHttp, int portaHttps) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", portaHttp), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", portaHttps), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(contextoSSL()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::atender);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
	}

	/** Sobe os servicos em 127.0.0.1:80 e :443 (exige root). */
	public static ServicosPublicos start() throws Exception {
		return new ServicosPublicos(80, 443);
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private static SSLContext contextoSSL() throws Exception {
		char[] senha = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new java.io.File(System.getProperty("stubs.dir", "stubs"), "stubs.jks"))) {
			ks.load(in, senha);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, senha);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath();
			String min = caminho.toLowerCase();
			// Routing looks only at the path and never at the host name, so each simulated host
			// answers all these paths, unlike the real services, each of which serves only its
			// own.
			if (caminho.startsWith("/v1/cnpj/"))
				json(ex, receitaWS(caminho.substring("/v1/cnpj/".length())));
			else if (caminho.equals("/web_cep.php"))
				json(ex, cep(Semente.query(ex.getRequestURI()).get("cep")));
			else if (caminho.equals("/api/v1/locale/city"))
				json(ex, cidades(Semente.query(ex.getRequestURI()).get("name")));
			else if (caminho.startsWith("/api/v1/forecast/locale/"))
				previsao(ex, caminho.split("/")[5]);
			else if (min.startsWith("/aplicacoes/atcta/cpf/captcha/")) {
				String sessao = "ASPSESSIONIDCPF=" + UUID.randomUUID();
				sessoesCPF.add(sessao);
				ex.getResponseHeaders().add("Set-Cookie", sessao + "; path=/");
				// The image is random stripes with no characters, unlike a real captcha, whose
				// image shows the text to type.
				Semente.responder(ex, 200, "image/png", Semente.png(UUID.randomUUID().toString(), 120, 40));
			} else if (min.endsWith("/consultapublicaexibir.asp") && ex.getRequestMethod().equals("POST")) {
				// como o site: pagina em ISO-8859-1, comprimida quando o cliente aceita gzip
				String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
				boolean sessao = sessoesCPF.stream().anyMatch(cookie::contains);
				byte[] pagina = consultaCPF(Semente.corpo(ex), sessao).getBytes(StandardCharsets.ISO_8859_1);
				if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
					ByteArrayOutputStream gz = new ByteArrayOutputStream();
					try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
						out.write(pagina);
					}
					ex.getResponseHeaders().set("Content-Encoding", "gzip");
					pagina = gz.toByteArray();
				}
				Semente.responder(ex, 200, "text/html; charset=ISO-8859-1", pagina);
			} else
				Semente.responder(ex, 404, "text/plain", "Not Found");
		} catch (Exception e) {
			Semente.responder(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void json(HttpExchange ex, Object obj) throws IOException {
		Semente.responder(ex, 200, "application/json; charset=UTF-8", obj.toString());
	}

	/** Resposta da ReceitaWS para o CNPJ (so digitos). */
	private static JsonObject receitaWS(String cnpj) {
		JsonObject o = new JsonObject();
		for (String[] l : Semente.ler("receitaws")) {
			if (!Semente.digitos(l[0]).equals(Semente.digitos(cnpj)))
				continue;
			String[] chaves = { "cnpj", "nome", "fantasia", "telefone", "email", "cep", "logradouro", "numero", "bairro",
					"complemento", "municipio", "uf", "situacao", "data_situacao", "abertura", "tipo", "natureza_juridica" };
			o.addProperty("status", "OK");
			for (int i = 0; i < chaves.length; i++)
				o.addProperty(chaves[i], l[i]);
			JsonObject ativ = new JsonObject();
			ativ.addProperty("code", l[17]);
			ativ.addProperty("text", l[18]);
			JsonArray atividades = new JsonArray();
			atividades.add(ativ);
			o.add("atividade_principal", atividades);
			return o;
		}
		o.addProperty("status", "ERROR");
		o.addProperty("message", "CNPJ inválido");
		return o;
	}

	/** Resposta do web_cep.php (formato json): resultado 1 = CEP com logradouro, 2 = CEP da cidade, 0 = nao achou. */
	private static JsonObject cep(String cep) {
		JsonObject o = new JsonObject();
		String[] l = null;
		for (String[] x : Semente.ler("cep"))
			if (Semente.digitos(x[0]).equals(Semente.digitos(cep)))
				l = x;
		if (l == null) {
			o.addProperty("resultado", "0");
			o.addProperty("resultado_txt", "sucesso - cep não encontrado");
			return o;
		}
		boolean completo = l[5].length() > 0;
		o.addProperty("resultado", completo ? "1" : "2");
		o.addProperty("resultado_txt", completo ? "sucesso - cep completo" : "sucesso - cep único");
		o.addProperty("uf", l[1]);
		o.addProperty("cidade", l[2]);
		if (completo) {
			o.addProperty("bairro", l[3]);
			o.addProperty("tipo_logradouro", l[4]);
			o.addProperty("logradouro", l[5]);
		}
		return o;
	}

	/** Cidades do Climatempo cujo nome (sem acento/caixa) e o procurado. */
	private static JsonArray cidades(String nome) {
		JsonArray a = new JsonArray();
		for (String[] l : Semente.ler("climatempo_cidades")) {
			if (!Semente.semAcento(l[1]).equals(Semente.semAcento(nome)))
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", Semente.inteiro(l[0]));
			o.addProperty("name", l[1]);
			o.addProperty("state", l[2]);
			o.addProperty("country", "BR  ");
			a.add(o);
		}
		return a;
	}

	/** Previsao por dia da cidade (datas a partir de hoje); cidade desconhecida = erro 400 como a API. */
	private static void previsao(HttpExchange ex, String id) throws IOException {
		String[] cidade = Semente.achar(Semente.ler("climatempo_cidades"), 0, id);
		if (cidade == null) {
			Semente.responder(ex, 400, "application/json", "{\"error\":true,\"detail\":\"Locale not found\"}");
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", Semente.inteiro(id));
		o.addProperty("name", cidade[1]);
		o.addProperty("state", cidade[2]);
		o.addProperty("country", "BR");
		JsonArray dias = new JsonArray();
		for (String[] l : Semente.ler("climatempo_previsao")) {
			if (!l[0].equals(id))
				continue;
			LocalDate data = LocalDate.now().plusDays(Semente.inteiro(l[1]));
			JsonObject dia = new JsonObject();
			dia.addProperty("date", data.toString());
			dia.addProperty("date_br", data.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
			JsonObject chuva = new JsonObject();
			chuva.addProperty("probability", Semente.inteiro(l[4]));
			chuva.addProperty("precipitation", Double.parseDouble(l[5]));
			dia.add("rain", chuva);
			JsonObject temp = new JsonObject();
			temp.addProperty("min", Semente.inteiro(l[2]));
			temp.addProperty("max", Semente.inteiro(l[3]));
			dia.add("temperature", temp);
			JsonObject texto = new JsonObject();
			texto.addProperty("pt", l[6]);
			JsonObject icone = new JsonObject();
			icone.add("text", texto);
			dia.add("text_icon", icone);
			dias.add(dia);
		}
		o.add("data", dias);
		json(ex, o);
	}

	/** Pagina de resultado da consulta de CPF (campos em elementos da classe clConteudoDados). */
	private static String consultaCPF(String corpo, boolean sessao) {
		java.util.Map<String, String> f = Semente.form(corpo);
		String cpf = Semente.digitos(Semente.decodificar(f.getOrDefault("txtCPF", "")));
		// Below, only whether this text is empty matters, whereas the real site checks it against
		// the characters in its image.
		String captcha = Semente.decodificar(f.getOrDefault("txtTexto_captcha_serpro_gov_br", "")).trim();
		StringBuilder html = new StringBuilder("<html><head><title>Comprovante de Situação Cadastral no CPF</title></head><body>");
		List<String[]> linhas = Semente.ler("cpf");
		String[] l = null;
		for (String[] x : linhas)
			if (Semente.digitos(x[0]).equals(cpf))
				l = x;
		if (!sessao)
			html.append("<span class=\"mensagemErro\">Sessão expirada. Recarregue a imagem.</span>");
		else if (captcha.isEmpty())
			html.append("<span class=\"mensagemErro\">Os caracteres da imagem não foram preenchidos corretamente.</span>");
		else if (l == null)
			html.append("<span class=\"mensagemErro\">CPF incorreto ou não existe na base de dados da Receita Federal.</span>");
		else {
			html.append("<span class=\"clConteudoDados\">Nº do CPF: ").append(l[0]).append("</span>");
			html.append("<span class=\"clConteudoDados\">Nome da Pessoa Física: ").append(l[1].toUpperCase()).append("</span>");
			html.append("<span class=\"clConteudoDados\">Situação Cadastral: ").append(l[2].toUpperCase()).append("</span>");
			html.append("<span class=\"clConteudoDados\">Digito Verificador: ").append(cpf.substring(cpf.length() - 2)).append("</span>");
		}
		html.append("</body></html>");
		return html.toString();
	}

	/** Sobe so os servicos publicos (80/443). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Servicos publicos simulados em 127.0.0.1:80 e :443");
	}
}
