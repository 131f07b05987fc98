package sys.util.cep.rv;

import java.io.IOException;

import sys.json.JsonUtil;
import sys.util.Mask;
import sys.util.cep.Cep;
import sys.util.texto.Texto;

/**
 * Consulta de CEP no servico Republica Virtual (cep.republicavirtual.com.br).
 */
public class CepService {

	private static final String URL = "http://cep.republicavirtual.com.br/web_cep.php?formato=json&cep=";

	/** Endereco do CEP (com ou sem mascara); null quando nao encontrado. */
	public static Cep getCep(String cep) throws IOException {
		String digitos = Texto.manterNumeros(cep);
		String[] resp = JsonUtil.executeGET(URL + digitos);
		if (!"200".equals(resp[0]))
			throw new IOException("Serviço de CEP indisponível: HTTP " + resp[0]);
		Cep retorno = JsonUtil.getGson().fromJson(resp[1], Cep.class);
		if (retorno == null || !("1".equals(retorno.getResultado()) || "2".equals(retorno.getResultado())))
			return null;
		retorno.setCep(Mask.aplicar("#####-###", digitos));
		return retorno;
	}
}
