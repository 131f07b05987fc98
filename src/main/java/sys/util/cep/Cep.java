package sys.util.cep;

/**
 * Endereco de um CEP (campos da resposta do servico Republica Virtual).
 * resultado: 1 = endereco completo, 2 = CEP unico da cidade.
 */
public class Cep {

	private String resultado = "";
	private String cep = "";
	private String uf = "";
	private String cidade = "";
	private String bairro = "";
	private String tipo_logradouro = "";
	private String logradouro = "";

	public String getResultado() {
		return resultado;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getUf() {
		return uf;
	}

	public String getCidade() {
		return cidade;
	}

	public String getBairro() {
		return bairro;
	}

	public String getTipo_logradouro() {
		return tipo_logradouro;
	}

	public String getLogradouro() {
		return logradouro;
	}
}
