package sys.util.financas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Simulacao de parcelamento de um valor com juros mensais (% ao mes):
 * SIMPLES (juros simples sobre o valor, parcelas iguais), PRICE (parcelas iguais, juros
 * compostos) e SAC (amortizacao constante, juros sobre o saldo). Vencimentos mensais a partir
 * de hoje (1a parcela daqui a um mes); valores arredondados em centavos.
 */
public class SimulaParcelamento {

	private double valor = 0;
	private double percJuros = 0;
	private int nrParcelas = 1;
	private TipoCalc tipoCalc = TipoCalc.SIMPLES;
	private List<Parcela> parcelas = new ArrayList<Parcela>();

	public void setValor(double valor) {
		this.valor = valor;
	}

	public void setPercJuros(double percJuros) {
		this.percJuros = percJuros;
	}

	public void setNrParcelas(int nrParcelas) {
		this.nrParcelas = nrParcelas;
	}

	public void setTipoCalc(TipoCalc tipoCalc) {
		this.tipoCalc = tipoCalc;
	}

	public List<Parcela> getParcelas() {
		return parcelas;
	}

	private static double arredondar(double v) {
		return Math.round(v * 100) / 100.0;
	}

	public List<Parcela> calcular() {
		if (nrParcelas <= 0)
			throw new IllegalArgumentException("Número de parcelas inválido!");
		double i = percJuros / 100;
		int n = nrParcelas;
		parcelas = new ArrayList<Parcela>();
		Calendar hoje = Calendar.getInstance();
		double saldo = valor;
		double total = arredondar(valor * (1 + i * n)); // SIMPLES
		double prestacao = i == 0 ? valor / n : valor * i / (1 - Math.pow(1 + i, -n)); // PRICE
		double somadas = 0;
		for (int k = 1; k <= n; k++) {
			Calendar venc = (Calendar) hoje.clone();
			venc.add(Calendar.MONTH, k);
			double vlParcela;
			switch (tipoCalc) {
			case PRICE:
				vlParcela = arredondar(prestacao);
				break;
			case SAC:
				vlParcela = arredondar(valor / n + saldo * i);
				saldo -= valor / n;
				break;
			default:
				// a ultima parcela fica com a diferenca dos arredondamentos
				vlParcela = k < n ? arredondar(total / n) : arredondar(total - somadas);
				somadas += vlParcela;
			}
			parcelas.add(new Parcela(k, venc.getTime(), vlParcela));
		}
		return parcelas;
	}
}
