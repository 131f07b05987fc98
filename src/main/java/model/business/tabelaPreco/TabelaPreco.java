/*
 * Price table record with an order, a description and an active flag. Equality and hashing use
 * only the id, so an instance made with the key-only constructor matches the fully loaded table
 * with the same id in list lookups.
 */
package model.business.tabelaPreco;

/**
 * Tabela de precos.
 */
public class TabelaPreco {

	private int id;
	private int seq;
	private String descricao = "";
	private int ativo;

	public TabelaPreco() {
	}

	/** Apenas a chave (consultas de produto por tabela). */
	public TabelaPreco(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getAtivo() {
		return ativo;
	}

	public void setAtivo(int ativo) {
		this.ativo = ativo;
	}

	/** Rotulo do spinner / dialogo. */
	@Override
	public String toString() {
		return descricao;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TabelaPreco && ((TabelaPreco) o).id == id;
	}
}
