/*
 * Holds a registered party with identity, documents, contact and address data, default payment,
 * price and carrier ids, and role and sync flags. Linked Regiao, Municipio and Rota start as empty
 * instances. getStrEndereco assembles a one-line address, adding each part only when it is
 * non-blank, while toString gives the semicolon-separated search text. Equality and hash use only
 * id, so a separate copy with the same id matches the original.
 */
package model.business.entidade;

import java.sql.Timestamp;
import model.business.municipio.Municipio;
import model.business.regiao.Regiao;
import model.business.regiao.Rota;

/**
 * Entidade: cliente, transportadora ou funcionario (vendedor).
 */
public class ViewEntidade {

	private int id;
	private Timestamp dtCad;
	private Timestamp dtAtualizacao;
	private String nomeRazao = "";
	private String nomeFant = "";
	private String cpfCnpj = "";
	private String rgIe = "";
	/**
	 * Starts at 1, which getStrSituacao reports as ATIVO; every other value reads as INATIVO.
	 */
	private int situacao = 1;
	private String homePage = "";
	/**
	 * Region, city and route start as empty instances; getStrEndereco calls municipio.getNome()
	 * directly, so a null stored through setMunicipio makes it throw NullPointerException.
	 */
	private Regiao regiao = new Regiao();
	private Municipio municipio = new Municipio();
	private Rota rota = new Rota();
	private String telefone = "";
	private String fax = "";
	private String celular = "";
	private String email = "";
	private String endereco = "";
	private String numero = "";
	private String bairro = "";
	private String complemento = "";
	private String cep = "";
	private int localZonaRestrita;
	private int localDificilAcesso;
	private int idTipoPagto;
	/**
	 * Plain ids rather than linked objects like regiao, so this class never resolves them to
	 * records.
	 */
	private int idCondPagto;
	private int idTabPreco;
	private int idTransportadora;
	private String obs = "";
	/**
	 * Role markers kept as independent ints, so one entity can carry both the client and the
	 * carrier flag.
	 */
	private int ehCliente;
	private int ehTransportadora;
	private int sincronizado;
	private int seriePedido;
	private int numPedido;

	public ViewEntidade() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDtCad() {
		return dtCad;
	}

	public void setDtCad(Timestamp dtCad) {
		this.dtCad = dtCad;
	}

	public Timestamp getDtAtualizacao() {
		return dtAtualizacao;
	}

	public void setDtAtualizacao(Timestamp dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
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

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getRgIe() {
		return rgIe;
	}

	public void setRgIe(String rgIe) {
		this.rgIe = rgIe;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public Regiao getRegiao() {
		return regiao;
	}

	public void setRegiao(Regiao regiao) {
		this.regiao = regiao;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public Rota getRota() {
		return rota;
	}

	public void setRota(Rota rota) {
		this.rota = rota;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public int getLocalZonaRestrita() {
		return localZonaRestrita;
	}

	public void setLocalZonaRestrita(int localZonaRestrita) {
		this.localZonaRestrita = localZonaRestrita;
	}

	public int getLocalDificilAcesso() {
		return localDificilAcesso;
	}

	public void setLocalDificilAcesso(int localDificilAcesso) {
		this.localDificilAcesso = localDificilAcesso;
	}

	public int getIdTipoPagto() {
		return idTipoPagto;
	}

	public void setIdTipoPagto(int idTipoPagto) {
		this.idTipoPagto = idTipoPagto;
	}

	public int getIdCondPagto() {
		return idCondPagto;
	}

	public void setIdCondPagto(int idCondPagto) {
		this.idCondPagto = idCondPagto;
	}

	public int getIdTabPreco() {
		return idTabPreco;
	}

	public void setIdTabPreco(int idTabPreco) {
		this.idTabPreco = idTabPreco;
	}

	public int getIdTransportadora() {
		return idTransportadora;
	}

	public void setIdTransportadora(int idTransportadora) {
		this.idTransportadora = idTransportadora;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public int getEhCliente() {
		return ehCliente;
	}

	public void setEhCliente(int ehCliente) {
		this.ehCliente = ehCliente;
	}

	public int getEhTransportadora() {
		return ehTransportadora;
	}

	public void setEhTransportadora(int ehTransportadora) {
		this.ehTransportadora = ehTransportadora;
	}

	public int getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	public int getSeriePedido() {
		return seriePedido;
	}

	public void setSeriePedido(int seriePedido) {
		this.seriePedido = seriePedido;
	}

	public int getNumPedido() {
		return numPedido;
	}

	public void setNumPedido(int numPedido) {
		this.numPedido = numPedido;
	}

	/** Situacao 1 = ativo. */
	public String getStrSituacao() {
		// Only exactly 1 counts as active; 0, 2 or negative values all give INATIVO.
		return situacao == 1 ? "ATIVO" : "INATIVO";
	}

	/** Endereco em uma linha (mapa, local da visita, e-mail): "rua, nr - bairro - cidade/UF - CEP cep". */
	public String getStrEndereco() {
		// Starts from the trimmed street, or empty when it is null; the street is never dropped,
		// so a blank street with number "10" gives ", 10".
		StringBuilder sb = new StringBuilder(endereco == null ? "" : endereco.trim());
		// Each later part is appended only when non-null and non-blank, with its own separator in
		// front.
		if (numero != null && numero.trim().length() > 0)
			sb.append(", ").append(numero.trim());
		if (bairro != null && bairro.trim().length() > 0)
			sb.append(" - ").append(bairro.trim());
		// City and UF go in together, but only the city name is tested; the UF is appended as
		// stored, untrimmed.
		if (municipio.getNome() != null && municipio.getNome().trim().length() > 0)
			sb.append(" - ").append(municipio.getNome().trim()).append("/").append(municipio.getUf());
		if (cep != null && cep.trim().length() > 0)
			sb.append(" - CEP ").append(cep.trim());
		// Example: endereco "Rua A", numero "10", bairro "", city "Campinas" with UF "SP", cep
		// "13000" gives "Rua A, 10 - Campinas/SP - CEP 13000".
		return sb.toString();
	}

	/** Texto de busca e rotulo: "cod;razao;fantasia;cpf/cnpj;telefone;endereco;". */
	@Override
	public String toString() {
		// Uses only the raw street, without number, district or city, unlike getStrEndereco; empty
		// fields still keep their ';' slot.
		return id + ";" + nomeRazao + ";" + nomeFant + ";" + cpfCnpj + ";" + telefone + ";" + endereco + ";";
	}

	/**
	 * Hash and equality rest on id alone, so unsaved entities still at id 0 are all equal to each
	 * other.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ViewEntidade && ((ViewEntidade) o).id == id;
	}
}
