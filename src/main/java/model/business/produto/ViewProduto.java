/*
 * Flattens a product and its price from one price table into a single row for lists and searches.
 * Text fields default to empty and numeric fields to zero. Hashing and equality rest only on id,
 * not on idProduto or price, so two rows with the same id are the same entry in sets and list
 * lookups. toString builds the semicolon-delimited text that searches match against, and
 * getStrTipoItem turns the item-type code into a labelled entry from the fixed TIPOS_ITEM table.
 */
package model.business.produto;

import java.sql.Timestamp;

/**
 * Produto com o preco da tabela consultada.
 */
public class ViewProduto {

	/**
	 * Row key used by equals and hashCode, kept apart from idProduto.
	 */
	private int id;
	private int idProduto;
	private Timestamp dataCadastro;
	private String codigo = "";
	private String gtin = "";
	private String referencia = "";
	private String descricao = "";
	private String unidade = "";
	private String grupo = "";
	private String linha = "";
	private String modelo = "";
	private String marca = "";
	private String departamento = "";
	private String st = "";
	private double aliquota;
	private String cst = "";
	private String cstOrigem = "";
	private String ncm = "";
	private String tipoProducao = "";
	private String tipoItem = "";
	private int status;
	private double estoque;
	private double custo;
	private double custoMedio;
	private double precoMinimo;
	private double qtdCaixas;
	/**
	 * Price in the consulted table; it takes no part in equality.
	 */
	private double preco;
	private double precoAnterior;

	public ViewProduto() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public Timestamp getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Timestamp dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getGtin() {
		return gtin;
	}

	public void setGtin(String gtin) {
		this.gtin = gtin;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	public String getLinha() {
		return linha;
	}

	public void setLinha(String linha) {
		this.linha = linha;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public double getAliquota() {
		return aliquota;
	}

	public void setAliquota(double aliquota) {
		this.aliquota = aliquota;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String cst) {
		this.cst = cst;
	}

	public String getCstOrigem() {
		return cstOrigem;
	}

	public void setCstOrigem(String cstOrigem) {
		this.cstOrigem = cstOrigem;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getTipoProducao() {
		return tipoProducao;
	}

	public void setTipoProducao(String tipoProducao) {
		this.tipoProducao = tipoProducao;
	}

	public String getTipoItem() {
		return tipoItem;
	}

	public void setTipoItem(String tipoItem) {
		this.tipoItem = tipoItem;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getEstoque() {
		return estoque;
	}

	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}

	public double getCusto() {
		return custo;
	}

	public void setCusto(double custo) {
		this.custo = custo;
	}

	public double getCustoMedio() {
		return custoMedio;
	}

	public void setCustoMedio(double custoMedio) {
		this.custoMedio = custoMedio;
	}

	public double getPrecoMinimo() {
		return precoMinimo;
	}

	public void setPrecoMinimo(double precoMinimo) {
		this.precoMinimo = precoMinimo;
	}

	public double getQtdCaixas() {
		return qtdCaixas;
	}

	public void setQtdCaixas(double qtdCaixas) {
		this.qtdCaixas = qtdCaixas;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getPrecoAnterior() {
		return precoAnterior;
	}

	public void setPrecoAnterior(double precoAnterior) {
		this.precoAnterior = precoAnterior;
	}

	/** Tipo do item (SPED): codigo - descricao. */
	public String getStrTipoItem() {
		// Normalises the code before lookup: null becomes empty, surrounding spaces are removed,
		// and a one-character code gets a leading zero. For example, "4" becomes "04" and matches
		// "04 - Produto Acabado".
		String cod = tipoItem == null ? "" : tipoItem.trim();
		if (cod.length() == 1)
			cod = "0" + cod;
		// Requiring a space after the code makes this an exact match on the code part, not a
		// prefix match.
		for (String tipo : TIPOS_ITEM)
			if (tipo.startsWith(cod + " "))
				return tipo;
		// Codes not in the table come back normalised, so "12" stays "12". A null or blank code
		// returns empty, because no entry starts with a space.
		return cod;
	}

	/**
	 * Each label starts with its two-character code, followed by " - " and the description; the
	 * lookup above depends on that layout.
	 */
	private static final String[] TIPOS_ITEM = { "00 - Mercadoria para Revenda", "01 - Matéria-Prima", "02 - Embalagem",
			"03 - Produto em Processo", "04 - Produto Acabado", "05 - Subproduto", "06 - Produto Intermediário",
			"07 - Material de Uso e Consumo", "08 - Ativo Imobilizado", "09 - Serviços", "10 - Outros insumos", "99 - Outras" };

	/** Texto de busca: "codigo;descricao;gtin;referencia;grupo;" (codigo primeiro, busca exata por campo). */
	@Override
	public String toString() {
		// Fields are joined as they are, so a field set to null appears as the word null in the
		// search text.
		return codigo + ";" + descricao + ";" + gtin + ";" + referencia + ";" + grupo + ";";
	}

	@Override
	public int hashCode() {
		// Uses id alone, consistent with equals.
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ViewProduto && ((ViewProduto) o).id == id;
	}
}
