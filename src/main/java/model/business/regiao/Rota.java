/*
 * Visit route with an id and a description. Its search text is "id;descricao;", and two routes are
 * equal and hash alike exactly when their ids match.
 */
package model.business.regiao;

/**
 * Rota de visitas do cliente.
 */
public class Rota {

	private int id;
	private String descricao = "";

	public Rota() {
	}

	public Rota(int id, String descricao) {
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
		return o instanceof Rota && ((Rota) o).id == id;
	}
}
