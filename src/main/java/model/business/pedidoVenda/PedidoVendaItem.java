/*
 * Holds one line of a sales order: product identity, unit, quantity, unit price, a cancellation
 * flag and free text. The quantity and price setters each recompute the rounded subtotal, so it
 * matches whichever of the two was set last. A subtotal written through its own setter stays only
 * until the next quantity or price change.
 */
package model.business.pedidoVenda;

/**
 * Item do pedido de venda (sem referencia ao pedido: o Gson grava o pedido com os itens).
 */
public class PedidoVendaItem {

	private int id;
	private int seq;
	private int idProduto;
	private String codProduto = "";
	private String descricao = "";
	private String unidade = "";
	private double qtd;
	private double vlUnit;
	private double totalParcial;
	private int status;
	/**
	 * 1 marks the line as cancelled; getStrStatus and the report treat any other value as active.
	 */
	private int cancelado;
	private String complemento = "";

	public PedidoVendaItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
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

	public double getQtd() {
		return qtd;
	}

	public void setQtd(double qtd) {
		this.qtd = qtd;
		calculaTotalParcial();
	}

	public double getVlUnit() {
		return vlUnit;
	}

	public void setVlUnit(double vlUnit) {
		this.vlUnit = vlUnit;
		calculaTotalParcial();
	}

	public double getTotalParcial() {
		return totalParcial;
	}

	public void setTotalParcial(double totalParcial) {
		this.totalParcial = totalParcial;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCancelado() {
		return cancelado;
	}

	public void setCancelado(int cancelado) {
		this.cancelado = cancelado;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/** Subtotal da linha: qtd x vlUnit, 2 casas. */
	private void calculaTotalParcial() {
		// Rounds to cents through a long. For example, qtd 2 and vlUnit 1.234 give 2.468; times
		// 100 that is 246.8, which rounds to 247, so the subtotal is 2.47.
		totalParcial = Math.round(qtd * vlUnit * 100) / 100.0;
	}

	/** Mostrado (em vermelho) apenas para o item cancelado. */
	public String getStrStatus() {
		return cancelado == 1 ? "CANCELADO" : "";
	}
}
