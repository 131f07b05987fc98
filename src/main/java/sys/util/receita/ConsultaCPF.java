/*
 * Runs the public CPF query of the Receita Federal site with a captcha session. init clears all
 * fields, sets imgSrc to the captcha address and fetches it to obtain session cookies. The caller
 * then calls setCaptcha and setCpf; these must come after init, because init blanks them.
 * consultar posts the form with those cookies, scans the result elements with class
 * clConteudoDados and fills in the name, registration status and check digit.
 */
package sys.util.receita;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import sys.util.Const;
import sys.util.texto.Texto;

public class ConsultaCPF {
	
	// Atributos
	private Map<String, String> cookies = new HashMap<String, String>();
	private String txtTextoCaptcha = ""; // valor do parâmetro txtTexto_captcha_serpro_gov_br
	private String txtCPF = "";
	private String txtNome = "";
	private String txtSitCad = "";
	private String txtDigCad = "";
	private String imgSrc;
	
	// Getters
	public String getCaptcha() {
		return txtTextoCaptcha;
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
	public String getImgSrc () {
		return imgSrc;
	}
	
	// Setters
	public void setCaptcha(String textoCaptcha) {
		this.txtTextoCaptcha = textoCaptcha;
	}
	// aplica a transformação na string antes de colocá-la na variável
	public void setCpf(String cpf) {
		// substitui os caracteres inválidos por ""
		this.txtCPF = Texto.manterNumeros(cpf);
	}
	
	public boolean init() {
		boolean sucesso = false;

		try {
			
			this.limparValores();
			this.imgSrc = "http://www.receita.fazenda.gov.br/Aplicacoes/ATCTA/CPF/captcha/gerarCaptcha.asp";
			// Opens the captcha session; consultar posts with its cookies.
			cookies = Jsoup.connect(imgSrc).ignoreContentType(true).execute().cookies();
			
			sucesso = true;
			
		} catch (Exception ex) {
			sucesso = false;
		}
		
		return sucesso;
	}
	
	// Limpa as variáveis de uso do método consultar
	private void limparValores() {
		txtNome = "";
		txtSitCad = "";
		txtDigCad = "";
		txtCPF = "";
		txtTextoCaptcha = "";
		imgSrc = "";
	}

	public boolean consultar() throws Exception {
		boolean sucesso = false;

		try {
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

			// Parâmetros
			Map<String, String> data= new HashMap<String, String>();

			// The HashMap gives no fixed order for the form fields in the request body.
			data.put(nTxtTextoCaptcha, vTxtTextoCaptcha);
			data.put(nTxtCPF, vTxtCPF);
			data.put(nBtEnviar, vBtEnviar);

			// Conexão
			Connection.Response resp = Jsoup
				.connect("http://www.receita.fazenda.gov.br/aplicacoes/atcta/cpf/ConsultaPublicaExibir.asp")
				.data(data)
				.cookies(cookies)
				.method(Connection.Method.POST)
				.execute();
		
			// Pegar os dados
			Document doc = resp.parse();
			doc.outputSettings().charset(Const.DEFAULT_CHARSET);	
			// Each matching block carries one label. The label is removed, and the rest is
			// trimmed, upper-cased in the Const.LBR locale and stripped of accents through Texto,
			// except the check digit, which is only trimmed.
			Elements els = doc.getElementsByClass("clConteudoDados");
				
			for (Element el:els) {
				if (el.text().contains("Nome da Pessoa F\u00edsica:")) {
					txtNome = Texto.trocarCaracteresAcentuados(el.text().replace("Nome da Pessoa F\u00edsica:", "").trim().toUpperCase(Const.LBR));
				}
				if (el.text().contains("Situa\u00e7\u00e3o Cadastral:")) {
					txtSitCad = Texto.trocarCaracteresAcentuados(el.text().replace("Situa\u00e7\u00e3o Cadastral:", "").trim().toUpperCase(Const.LBR));
				}
				if (el.text().contains("Digito Verificador:")) {
					txtDigCad = el.text().replace("Digito Verificador:", "").trim();
				}
			}
			
			// Success depends only on a name being found; status and digit may still be "". A
			// rejected captcha gives a page without the name block, so the result is false.
			sucesso = !(txtNome.equals(""));
			
		} catch (IOException ex1) {
			// Only IOException is turned into false; other exceptions propagate through the throws
			// clause.
			sucesso = false;
		}
		return sucesso;
	}
	
}
