/*
 * Holds one simulated installment's sequence number, due date and amount; the constructor sets all
 * three and only getters read them afterwards.
 */
package sys.util.financas;

import java.util.Date;

/**
 * Parcela simulada: sequencia, vencimento e valor.
 */
public class Parcela {

	private int seq;
	private Date data;
	private double valor;

	public Parcela(int seq, Date data, double valor) {
		this.seq = seq;
		this.data = data;
		this.valor = valor;
	}

	public int getSeq() {
		return seq;
	}

	public Date getData() {
		return data;
	}

	public double getValor() {
		return valor;
	}
}
