/*
 * Company record with registration, contact and address data and a Municipio that starts as an
 * empty instance. toString builds the semicolon-separated search text from id, legal name, trade
 * name, CNPJ and IE. Equality and hash rest on id alone.
 */
package model.business.empresa;

import java.sql.Timestamp;
import model.business.municipio.Municipio;

/**
 * Empresa (dados do servidor).
 */
public class Empresa {

	private int id;
	private Timestamp dataCadastro;
	/**
	 * Text fields default to empty strings, so toString prints nothing for them rather than "null"
	 * unless a setter stores null.
	 */
	private String nomeRazao = "";
	private String nomeFant = "";
	private String cnpj = "";
	private String ie = "";
	private String telefone = "";
	private String celular = "";
	private String fax = "";
	private String email = "";
	private String homePage = "";
	private String endereco = "";
	private String numero = "";
	private String bairro = "";
	private String cep = "";
	/**
	 * Created empty so callers can read the city before setMunicipio stores one.
	 */
	private Municipio municipio = new Municipio();

	public Empresa() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Timestamp dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getNomeRazao() {
		return nomeRazao;
	}

	public void setNomeRazao(String nomeRazao) {
		this.nomeRazao = nomeRazao;
	}

	public String getNomeFant() {
		return nomeFant;
	}

	public void setNomeFant(String nomeFant) {
		this.nomeFant = nomeFant;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	/** Texto de busca: "cod;razao;fantasia;cnpj;ie;". */
	@Override
	public String toString() {
		// Every field keeps its trailing ';', so empty fields still hold a slot and positions line
		// up, e.g. id 5, razao "A", fantasia "", cnpj "1", ie "" gives "5;A;;1;;".
		return id + ";" + nomeRazao + ";" + nomeFant + ";" + cnpj + ";" + ie + ";";
	}

	/**
	 * Two objects with the same id compare equal whatever the other fields hold; instances never
	 * given an id all share 0.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Empresa && ((Empresa) o).id == id;
	}
}
