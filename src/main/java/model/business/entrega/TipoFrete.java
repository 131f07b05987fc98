/*
 * Freight type record holding an id, a description and a separate integer codigoNF, with default
 * object equality because equals and hashCode are not overridden.
 */
package model.business.entrega;

/**
 * Tipo de frete (tabela do servidor).
 */
public class TipoFrete {

	private int id;
	private String descricao = "";
	private int codigoNF;

	public TipoFrete() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getCodigoNF() {
		return codigoNF;
	}

	public void setCodigoNF(int codigoNF) {
		this.codigoNF = codigoNF;
	}
}
