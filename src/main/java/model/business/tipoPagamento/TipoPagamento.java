/*
 * Payment type with an id and a description. toString yields the "id;descricao;" search text, and
 * equality and hashing rest on the id alone, so instances with equal ids match whatever their
 * descriptions.
 */
package model.business.tipoPagamento;

/**
 * Tipo (forma) de pagamento.
 */
public class TipoPagamento {

	private int id;
	private String descricao = "";

	public TipoPagamento() {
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

	/** Texto de busca das consultas: "cod;descricao;". */
	@Override
	public String toString() {
		return id + ";" + descricao + ";";
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TipoPagamento && ((TipoPagamento) o).id == id;
	}
}
