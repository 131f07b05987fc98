package model.business.relatorio;

/**
 * Formato de saida dos relatorios: HTML (e-mail) ou TXT (impressora / PDF).
 */
public enum TipoSaidaRelatorio {
	HTML, TXT
}
