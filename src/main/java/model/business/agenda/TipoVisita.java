/*
 * Visit type record with an id and a description. toString returns the bare description for list
 * widgets, and equality and hash rest on the id alone.
 */
package model.business.agenda;

/**
 * Tipo de visita da agenda.
 */
public class TipoVisita {

	private int id;
	private String descricao = "";

	public TipoVisita() {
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

	/** Rotulo do spinner / dialogo. */
	@Override
	public String toString() {
		return descricao;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Two instances with the same id are equal even when their descriptions differ.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TipoVisita && ((TipoVisita) o).id == id;
	}
}
