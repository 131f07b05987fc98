/*
 * Links one product to one price table with its price; a plain holder whose numeric fields all
 * start at zero until set.
 */
package model.business.tabelaPreco;

/**
 * Preco de um produto em uma tabela de precos.
 */
public class ProdutoPreco {

	private int id;
	private int idTabPreco;
	private int idProduto;
	private double preco;

	public ProdutoPreco() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdTabPreco() {
		return idTabPreco;
	}

	public void setIdTabPreco(int idTabPreco) {
		this.idTabPreco = idTabPreco;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}
}
