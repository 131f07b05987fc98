/*
 * Plain id-and-description record for a visit's contact reason, using default object equality
 * because neither equals nor hashCode is overridden.
 */
package model.business.agenda;

/**
 * Motivo de contato da visita.
 */
public class MotivoContato {

	private int id;
	private String descricao = "";

	public MotivoContato() {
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
}
