/*
 * City record with id, name, UF, IBGE code and a Pais that starts empty. The four-argument
 * constructor fills everything except the country, which stays the default empty Pais. toString
 * gives the semicolon-separated search text, and equality and hash rest on id alone.
 */
package model.business.municipio;

import model.business.pais.Pais;

/**
 * Municipio (cidade / UF / codigo IBGE).
 */
public class Municipio {

	private int id;
	private String nome = "";
	private String uf = "";
	private int codIBGE;
	private Pais pais = new Pais();

	public Municipio() {
	}

	public Municipio(int id, String nome, String uf, int codIBGE) {
		this.id = id;
		this.nome = nome;
		this.uf = uf;
		this.codIBGE = codIBGE;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public int getCodIBGE() {
		return codIBGE;
	}

	public void setCodIBGE(int codIBGE) {
		this.codIBGE = codIBGE;
	}

	public Pais getPais() {
		return pais;
	}

	public void setPais(Pais pais) {
		this.pais = pais;
	}

	/** Texto de busca: "cod;municipio;uf;ibge;". */
	@Override
	public String toString() {
		// Example: id 3, nome "A", uf "SP", codIBGE 0 gives "3;A;SP;0;".
		return id + ";" + nome + ";" + uf + ";" + codIBGE + ";";
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Municipio && ((Municipio) o).id == id;
	}
}
