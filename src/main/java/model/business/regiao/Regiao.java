/*
 * Region of service with an id and a description. toString gives the "id;descricao;" text that the
 * queries search, and equality and hashing use only the id.
 */
package model.business.regiao;

/**
 * Regiao de atendimento do cliente.
 */
public class Regiao {

	private int id;
	private String descricao = "";

	public Regiao() {
	}

	public Regiao(int id, String descricao) {
		this.id = id;
		this.descricao = descricao;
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
		return o instanceof Regiao && ((Regiao) o).id == id;
	}
}
