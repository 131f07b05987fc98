package sys.util.receita;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import sys.util.Const;
import sys.util.texto.Texto;

// Classe para Teste Inicial
public class TesteCPFAndroid {
	
	// Atributos
	private URL url;
	private HttpURLConnection conn;
	private InputStream imgCaptcha;
	private String txtTextoCaptcha = ""; // valor do parâmetro txtTexto_captcha_serpro_gov_br
	private String txtCPF = "";
	private String txtNome = "";
	private String txtSitCad = "";
	private String txtDigCad = "";
	private String headerName;
	private String cookie = "";
	
	
	// Getters
	public InputStream getImgCaptcha() {
		return imgCaptcha;
	}
	public String getCpf() {
		return txtCPF;
	}
	public String getNomeCompleto() {
		return txtNome;
	}
	public String getDigitoVerificador() {
		return txtDigCad;
	}
	public String getSituacaoCadastral() {
		return txtSitCad;
	}
	
	// Setters
	public void setCaptcha(String textoCaptcha) {
		this.txtTextoCaptcha = textoCaptcha;
	}
	public void setCpf(String cpf) {
		this.txtCPF = cpf;
	}
	
	public void init() {
		
		try {
			
			url = new URL("http://www.receita.fazenda.gov.br/Aplicacoes/ATCTA/CPF/captcha/gerarCaptcha.asp");
			conn = (HttpURLConnection) url.openConnection();
			
			// The captcha image stream is handed to the caller unread, so the connection must stay
			// open until the caller has consumed it.
			imgCaptcha = conn.getInputStream();

			headerName = "";
			
			cookie = "";
			
			// HttpURLConnection reports index 0 as the status line with a null key, so the loop
			// starts at 1 and stops at the first null key. Header names ignore case. If several
			// Set-Cookie headers arrive, the last one wins.
			for(int i = 1; (headerName = conn.getHeaderFieldKey(i)) != null; i++) {
				if (headerName.equalsIgnoreCase("Set-Cookie")) {
					cookie = conn.getHeaderField(i);
				}
			}
			// Remover a outra parte do cookie (o resto não é necessário)
			cookie = cookie.split(";")[0];
			
		} catch (Exception ex) {}
	}
	
	public boolean consultar() {
		boolean sucesso = false;
		// limpa o resultado da consulta anterior
		txtNome = "";
		txtSitCad = "";
		txtDigCad = "";

		try {
			// Monta a URL
			url = new URL("http://www.receita.fazenda.gov.br/Aplicacoes/ATCTA/CPF/ConsultaPublicaExibir.asp");
			conn = (HttpURLConnection) url.openConnection();
			
			// Necessário codificar os parâmetros para UTF-8
			// Parâmetro txtTexto_captcha_serpro_gov_br
			String nTxtTextoCaptcha = URLEncoder.encode("txtTexto_captcha_serpro_gov_br", "UTF-8");
			// Parâmetro txtTexto_captcha_serpro_gov_br
			String vTxtTextoCaptcha = URLEncoder.encode(txtTextoCaptcha, "UTF-8");
			// Parâmetro txtCPF
			String nTxtCPF = URLEncoder.encode("txtCPF", "UTF-8");
			// Parâmetro txtCPF
			String vTxtCPF = URLEncoder.encode(txtCPF, "UTF-8");
			// Parâmetro btEnviar
			String nBtEnviar = URLEncoder.encode("Enviar", "UTF-8");
			// Parâmetro btEnviar
			String vBtEnviar = URLEncoder.encode("Consultar", "UTF-8");
			
			// The body is built by hand as form-urlencoded text. Each name and value is encoded
			// separately, so a '&' or '=' inside a value cannot split a field.
			String parametros = nTxtCPF + 
								"=" +
								vTxtCPF
								+ "&" +
								nTxtTextoCaptcha + 
								"=" +
								vTxtTextoCaptcha
								+ "&" +
								nBtEnviar + 
								"=" +
								vBtEnviar;
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Redirects are not followed, so a redirect response is parsed as is. It has no name,
			// so the query returns false.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Host", "www.receita.fazenda.gov.br");		
			// The cookie from init links this POST to the session that served the captcha, so init
			// must run first.
			conn.setRequestProperty("Cookie",  cookie);
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux i686; rv:6.0) Gecko/20100101 Firefox/6.0");
			conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			conn.setRequestProperty("DNT", "1");
			conn.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
			// Sem compressao: a resposta e lida direto como texto.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Accept-Language", "pt-br,pt;q=0.8,en-us;q=0.5,en;q=0.3");
			conn.setRequestProperty("Referer", "http://www.receita.fazenda.gov.br/Aplicacoes/ATCTA/CPF/ConsultaPublica.asp");
						
			// Enviar os parâmetros (neste caso por POST)
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(parametros);
			wr.flush();
			wr.close();
				
			// Pegar o resultado (a pagina vem em ISO-8859-1)
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ISO-8859-1"));
			String line;
			StringBuilder response = new StringBuilder();
			
			while((line = rd.readLine()) != null) {
				response.append(line);
			}
			rd.close();
			conn.disconnect();

			// Tratar o HTML
			Document doc = Jsoup.parse(response.toString());
			doc.outputSettings().charset(Const.DEFAULT_CHARSET);	
			Elements els = doc.getElementsByClass("clConteudoDados");
				
			for (Element el:els) {
				if (el.text().contains("Nome da Pessoa F\u00edsica:")) {
					// toUpperCase() without a locale follows the device locale.
					txtNome = Texto.trocarCaracteresAcentuados(el.text().replace("Nome da Pessoa F\u00edsica:", "").trim().toUpperCase());
				}
				if (el.text().contains("Situa\u00e7\u00e3o Cadastral:")) {
					txtSitCad = Texto.trocarCaracteresAcentuados(el.text().replace("Situa\u00e7\u00e3o Cadastral:", "").trim().toUpperCase());
				}
				if (el.text().contains("Digito Verificador:")) {
					txtDigCad = el.text().replace("Digito Verificador:", "").trim();
				}
			}
			
			sucesso = !(txtNome.equals(""));
			
		} catch (Exception ex1) {}
		return sucesso;
	}
}
