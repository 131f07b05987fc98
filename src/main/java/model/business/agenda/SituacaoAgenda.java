package model.business.agenda;

/**
 * Situacao da visita; gravada pelo ordinal (0 em aberto, 1 concluido, 2 cancelado, 3 agendado).
 */
public enum SituacaoAgenda {

	ABERTO("Em Aberto"), CONCLUIDO("Concluído"), CANCELADO("Cancelado"), AGENDADO("Agendado");

	private final String descricao;

	SituacaoAgenda(String descricao) {
		this.descricao = descricao;
	}

	/** Rotulo do spinner. */
	@Override
	public String toString() {
		return descricao;
	}
}
