/*
 * Country record holding an abbreviation and a name, both starting as empty strings, with default
 * object equality.
 */
package model.business.pais;

/**
 * Pais (localizacao do GPS).
 */
public class Pais {

	private String sigla = "";
	private String nome = "";

	public Pais() {
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
