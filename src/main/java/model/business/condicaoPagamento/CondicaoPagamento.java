package model.business.condicaoPagamento;

/**
 * Condicao de pagamento (parcelamento); pcAcrescimo entra nos totais do pedido.
 */
public class CondicaoPagamento {

	/** Uso da condicao; a ordem e o codigo TIPO_USO do servidor. */
	public enum TipoUsoCondPagto {
		AMBOS, VENDA, COMPRA
	}

	private int id;
	private String descricao = "";
	private int nrParcelas;
	private TipoUsoCondPagto tipoUso = TipoUsoCondPagto.AMBOS;
	private double pcAcrescimo;

	public CondicaoPagamento() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getNrParcelas() {
		return nrParcelas;
	}

	public void setNrParcelas(int nrParcelas) {
		this.nrParcelas = nrParcelas;
	}

	public TipoUsoCondPagto getTipoUso() {
		return tipoUso;
	}

	public void setTipoUso(TipoUsoCondPagto tipoUso) {
		this.tipoUso = tipoUso;
	}

	public double getPcAcrescimo() {
		return pcAcrescimo;
	}

	public void setPcAcrescimo(double pcAcrescimo) {
		this.pcAcrescimo = pcAcrescimo;
	}

	/** Texto de busca das consultas: "cod;descricao;". */
	@Override
	public String toString() {
		return id + ";" + descricao + ";";
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CondicaoPagamento && ((CondicaoPagamento) o).id == id;
	}
}
