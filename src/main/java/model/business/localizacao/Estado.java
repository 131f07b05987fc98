package model.business.localizacao;

import java.util.Locale;

import sys.util.texto.Texto;

/**
 * Estados brasileiros (UF e nome).
 */
public enum Estado {

	AC("Acre"), AL("Alagoas"), AP("Amapá"), AM("Amazonas"), BA("Bahia"), CE("Ceará"), DF("Distrito Federal"),
	ES("Espírito Santo"), GO("Goiás"), MA("Maranhão"), MT("Mato Grosso"), MS("Mato Grosso do Sul"), MG("Minas Gerais"),
	PA("Pará"), PB("Paraíba"), PR("Paraná"), PE("Pernambuco"), PI("Piauí"), RJ("Rio de Janeiro"),
	RN("Rio Grande do Norte"), RS("Rio Grande do Sul"), RO("Rondônia"), RR("Roraima"), SC("Santa Catarina"),
	SP("São Paulo"), SE("Sergipe"), TO("Tocantins");

	private final String nome;

	Estado(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}

	/**
	 * UF do nome do estado (ex.: "São Paulo" ou "Estado de São Paulo" -> "SP"), sem diferenciar acentos e
	 * maiusculas; uma UF informada volta ela mesma; nome desconhecido ou null -> "".
	 */
	public static String getUF(String nomeEstado) {
		if (nomeEstado == null)
			return "";
		String nome = normaliza(nomeEstado).replaceFirst("^(ESTADO D[EOA]|STATE OF) ", "");
		for (Estado estado : values())
			if (estado.name().equals(nome) || normaliza(estado.nome).equals(nome))
				return estado.name();
		return "";
	}

	private static String normaliza(String texto) {
		return Texto.trocarCaracteresAcentuados(texto).trim().toUpperCase(Locale.ROOT);
	}
}
