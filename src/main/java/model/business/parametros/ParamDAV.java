/*
 * Holds three default ids for new orders (price table, payment type and payment condition) as
 * plain ints that start at 0; nothing here checks them against the records they name.
 */
package model.business.parametros;

/**
 * Parametros do pedido (DAV): tabela, tipo e condicao de pagamento padrao.
 */
public class ParamDAV {

	private int idTabPreco;
	private int idTipoPagto;
	private int idCondPagto;

	public ParamDAV() {
	}

	public int getIdTabPreco() {
		return idTabPreco;
	}

	public void setIdTabPreco(int idTabPreco) {
		this.idTabPreco = idTabPreco;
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
}
