package model.business.sistema;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Data/hora da ultima carga de cada tabela (sincronizacao incremental).
 */
public class Tabelas {

	private String nomeTabela = "";
	private Timestamp atualizacao;

	/** Sem data: carga completa. */
	public Tabelas() {
	}

	public Tabelas(String nomeTabela, Timestamp atualizacao) {
		this.nomeTabela = nomeTabela;
		this.atualizacao = atualizacao;
	}

	public String getNomeTabela() {
		return nomeTabela;
	}

	public Timestamp getAtualizacao() {
		return atualizacao;
	}

	/** Parametro "atualizacao" do load.jsp: yyyyMMddHHmmss, "0" = tudo. */
	public String getStrAtualizacao() {
		if (atualizacao == null)
			return "0";
		return new SimpleDateFormat("yyyyMMddHHmmss").format(atualizacao);
	}
}
