package model.business.sistema;

/**
 * Linha do log da sincronizacao.
 */
public class Log {

	private String texto;

	public Log(String texto) {
		this.texto = texto;
	}

	@Override
	public String toString() {
		return texto;
	}
}
